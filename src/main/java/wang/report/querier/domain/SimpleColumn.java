/*
 * Describes one report column: where its value is read from, and how it is labelled, ordered,
 * sized, hidden, permitted, formatted and rendered. It also says whether the column feeds drilling
 * or a chart's X axis. The first group of setters return the column so calls chain, while the rest
 * return void. When no data type is set, one is derived from javaType.
 */
package wang.report.querier.domain;

public class SimpleColumn{

	/**
	 * These two values are meant for readType; expression holds the computed field's expression.
	 */
	public static final String READ_TYPE_DB = "1";
	public static final String READ_TYPE_CACU = "2";

	private Integer index;
	private String readType;
	private String name;
	private String description;
	private String javaType;//取自元数据信息
	private Integer width;//展示大小
	private Boolean hidden = false;//是否隐藏
	private Integer displayIndex;//跟index区分开来，用于展示
	private String expression; // 计算字段表达式
	private String permit; // 查看权限
	private String formater; // 格式化工具
	private boolean drillParam;//是否为钻取参数
	private SimpleDataType simpleDataType;//通用字段格式
	private boolean series;//图形字段时,是否理解为真·X轴
	
	private String renderType;//渲染组件类型
	private String renderTarget;//渲染组件配置
	/**
	 * The array is stored and returned as the same reference, so a caller that changes it also
	 * changes the column.
	 */
	private String[] paramProps;//渲染组件参数
	
	public Integer getIndex() {
		return index;
	}
	public SimpleColumn setIndex(Integer index) {
		this.index = index;
		return this;
	}
	
	public String getName() {
		return name;
	}
	public SimpleColumn setName(String name) {
		this.name = name;
		return this;
	}
	public String getDescription() {
		return description;
	}
	public SimpleColumn setDescription(String description) {
		this.description = description;
		return this;
	}
	public String getJavaType() {
		return javaType;
	}
	public SimpleColumn setJavaType(String javaType) {
		this.javaType = javaType;
		return this;
	}
	public Integer getWidth() {
		return width;
	}
	public SimpleColumn setWidth(Integer width) {
		this.width = width;
		return this;
	}
	public Integer getDisplayIndex() {
		return displayIndex;
	}
	public SimpleColumn setDisplayIndex(Integer displayIndex) {
		this.displayIndex = displayIndex;
		return this;
	}
	
	public String getReadType() {
		return readType;
	}
	public SimpleColumn setReadType(String readType) {
		this.readType = readType;
		return this;
	}
	public String getExpression() {
		return expression;
	}
	public SimpleColumn setExpression(String expression) {
		this.expression = expression;
		return this;
	}
	public Boolean getHidden() {
		return hidden;
	}
	/**
	 * Null is stored as false, so getHidden never returns null.
	 */
	public void setHidden(Boolean hidden) {
		this.hidden = hidden == null ? false : hidden;
	}
	public String getPermit() {
		return permit;
	}
	public void setPermit(String permit) {
		this.permit = permit;
	}
	public String getFormater() {
		return formater;
	}
	public void setFormater(String formater) {
		this.formater = formater;
	}
	
	public String getRenderType() {
		return renderType;
	}
	public void setRenderType(String renderType) {
		this.renderType = renderType;
	}
	public String getRenderTarget() {
		return renderTarget;
	}
	public void setRenderTarget(String renderTarget) {
		this.renderTarget = renderTarget;
	}
	public String[] getParamProps() {
		return paramProps;
	}
	public void setParamProps(String[] paramProps) {
		this.paramProps = paramProps;
	}
	
	public boolean isSeries() {
		return series;
	}
	public void setSeries(boolean series) {
		this.series = series;
	}
	
	public boolean isDrillParam() {
		return drillParam;
	}
	public void setDrillParam(boolean drillParam) {
		this.drillParam = drillParam;
	}
	public SimpleDataType getSimpleDataType() {
		// When no type was set, one is derived from javaType with scale 0 on each call. A numeric
		// class such as java.math.BigDecimal therefore yields INT, not NUMBER, and a null or
		// unloadable class name yields null.
		return simpleDataType == null ? SimpleDataType.fromJavaType(javaType, 0) : simpleDataType;
	}
	/**
	 * Setting null brings back the javaType-derived fallback.
	 */
	public void setSimpleDataType(SimpleDataType simpleDataType) {
		this.simpleDataType = simpleDataType;
	}
}
