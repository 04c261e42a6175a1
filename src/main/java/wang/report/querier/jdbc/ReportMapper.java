/*
 * Maps the current result-set row to a map keyed by column name, taking only columns whose read
 * type equals the database read type; the column list must be set before mapping.
 */
package wang.report.querier.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wang.report.querier.domain.SimpleColumn;

public class ReportMapper implements ResultSetMapper<Map<String, Object>> {

    private List<SimpleColumn> columns;


    public List<SimpleColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<SimpleColumn> columns) {
        this.columns = columns;
    }

    public ReportMapper() {
    }

    public ReportMapper(List<SimpleColumn> columns) {
        this.columns = columns;
    }

    @Override
    public Map<String, Object> mapping(ResultSet res) throws SQLException {
        Map<String, Object> map = new HashMap<>();
        for (SimpleColumn column : columns) {
            if (SimpleColumn.READ_TYPE_DB.equals(column.getReadType())) {
                // Values are read by each column's index, so indexes must match select-list
                // positions, counted from 1.
                map.put(column.getName(), res.getObject(column.getIndex()));
            }
        }
        return map;
    }

}
