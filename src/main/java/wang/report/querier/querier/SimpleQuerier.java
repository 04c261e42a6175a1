/*
 * Reads a two-column query into a key/value map; on a query failure it returns that failure's code
 * and reason instead of throwing.
 */
package wang.report.querier.querier;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import wang.report.querier.domain.Result;

public class SimpleQuerier  extends BaseQuerier{
        public Result<Map<String,String>, ?> readKeyValues(String sql, Object... params) {
            Result<Map<String,String>, ?> result = new Result<>();
            Result<List<String[]>, ?> res = querySafty(sql, r -> {
                String[] kv = new String[2];
                kv[0] = r.getString(1);
                kv[1] = r.getString(2);
                return kv;
            }, params);
            if(res.errors()) {
                return result.with(res.getCode(), res.getReason());
            }
            // Column 1 is the key and column 2 the value; a repeated key makes toMap throw
            // IllegalStateException, which is not caught here.
            Map<String, String> collect = res.getData().stream().collect(Collectors.toMap(r -> r[0], r -> r[1]));
            return result.withSuccess(collect, null);
        }

}
