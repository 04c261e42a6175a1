/*
 * Describes one report filter: the column it applies to, its label and which comparison forms it
 * allows. It also holds how a drop-down is sourced, its permission, and its initial value or
 * initial expression. Only the column-name, description and javaType setters return the filter for
 * chaining. As in SimpleColumn, the data type falls back to one derived from javaType.
 */
package wang.report.querier.domain;

public class SimpleFilter{
    
	private String alias; // 别名
	private String columnName; // 数据库字段名称
	private String description; // 描述
	/**
	 * The three allow flags start false, but their setters store null as given, so after such a
	 * call the getters return null.
	 */
	private Boolean allowBetween = false; // 是否允许范围查询
	private Boolean allowIn = false; // 是否允许集合查询
	private Boolean allowLike = false; // 是否允许模糊查询
	private String javaType; // Java类型全名
	private String selectType; // 为空则不允许下拉
	private String selectSource; // 根据key-value形式，key为显示值，value为选中值
	private SimpleDataType simpleDataType;//通用字段格式
	
	/**
	 * Starts at 8 and is only stored and returned here.
	 */
	private Integer span = 8; // 没想好如何处理
	private String initExpression;// 初始表达式,支持动态查询参数:表达式语言，root为 wang.report.querier.domain.ReportFilterInitRoot,并提供一个list转换字符串的方法
	private String permit; // 查看权限
	private String initValue; // 初始值

	


	public String getColumnName() {
		return columnName;
	}

	public SimpleFilter setColumnName(String columnName) {
		this.columnName = columnName;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public SimpleFilter setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getJavaType() {
		return javaType;
	}

	public SimpleFilter setJavaType(String javaType) {
		this.javaType = javaType;
		return this;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public String getSelectSource() {
		return selectSource;
	}

	public void setSelectSource(String selectSource) {
		this.selectSource = selectSource;
	}

	public String getInitExpression() {
		return initExpression;
	}

	public void setInitExpression(String initExpression) {
		this.initExpression = initExpression;
	}
	
	public String getPermit() {
		return permit;
	}

	public void setPermit(String permit) {
		this.permit = permit;
	}

	public String getInitValue() {
		return initValue;
	}

	public void setInitValue(String initValue) {
		this.initValue = initValue;
	}

	public Boolean getAllowBetween() {
		return allowBetween;
	}

	public void setAllowBetween(Boolean allowBetween) {
		this.allowBetween = allowBetween;
	}

	public Boolean getAllowIn() {
		return allowIn;
	}

	public void setAllowIn(Boolean allowIn) {
		this.allowIn = allowIn;
	}

	public Boolean getAllowLike() {
		return allowLike;
	}

	public void setAllowLike(Boolean allowLike) {
		this.allowLike = allowLike;
	}

	/**
	 * Only the exact name java.sql.Timestamp counts. java.sql.Date or java.util.Date in javaType
	 * returns false here, while getSimpleDataType classifies them as DATE and DATETIME.
	 */
	public boolean isDate(){
		return "java.sql.Timestamp".equals(javaType);
	}

	public Integer getSpan() {
		return span;
	}

	public void setSpan(Integer span) {
		this.span = span;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}


	public SimpleDataType getSimpleDataType() {
		// Derived on each call with scale 0, so a filter typed java.lang.Long gives INT and an
		// unloadable name gives null.
		return simpleDataType == null ? SimpleDataType.fromJavaType(javaType, 0) : simpleDataType;
	}
	public void setSimpleDataType(SimpleDataType simpleDataType) {
		this.simpleDataType = simpleDataType;
	}
}
