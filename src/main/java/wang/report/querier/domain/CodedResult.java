package wang.report.querier.domain;

/**
 * 无数据结果
 */
public class CodedResult extends Result<Object, Object>{

}
