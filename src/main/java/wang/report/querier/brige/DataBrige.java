package wang.report.querier.brige;

import java.util.Map;

/**
 * 系统数据交换桥梁
 */
public interface DataBrige {
    
    /**
     * 类型转换
     * @param  value
     * @param  type
     * @return
     */
    <T> T convert(Object value, Class<T> type);
    
    /**
     * 字典数据映射, Map的Key为字典值,value为字典标签
     * @param  typeCode 字典类型代码
     * @return
     */
    Map<String, String> dictMap(String typeCode);
    
    Map<String, Map<String, String>> dict();
}
