package wang.report.querier.brige;

import wang.report.querier.domain.SimpleReport;

public interface SecurityBrige {
    /**
     * 获取当前登录用户主体
     * @return
     */
    Object getPrincipal();
    
    /**
     * 是否包函某种权限(目前仅查看数据权限)
     * @param permission
     * @return
     */
    boolean isPermitted(String permission);
    
    /**
    * 包裹范围查询
    * @param  report
    * @return
    */
    String wrapRangeSql(SimpleReport report);
}
