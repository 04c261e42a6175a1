package wang.report.querier.domain;

/**
 * 仅数据结果
 */
public class DataResult<D> extends Result<D,Object>{

}
