/*
 * Builds a new formatter on each call from a short name and arguments: yes/no, date, time,
 * datetime, dictionary, inline map, link, table lookup or regex. Dictionary formatters take their
 * entries from the DataBrige. Table formatters prepare a statement on the shared connection. Both
 * of these collaborators must be set before the matching method is called.
 */
package wang.report.querier.format;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import wang.report.querier.brige.DataBrige;

public class FormaterProvider{
	private static final Logger log =LoggerFactory.getLogger(FormaterProvider.class);
	
	private Connection connection;
	private DataBrige dataBrige;
	
	public Formater yes(){
		return new YesOrNoFormater();
	}
	
	public Formater yes(String yes,String no){
		return new YesOrNoFormater(yes, no);
	}
	
	public Formater date(){
		return new DateFormater();
	}
	
	public Formater time(){
		return new DateFormater("HH:mm:ss");
	}
	
	public Formater datetime(){
		return new DateFormater("yyyy-MM-dd HH:mm:ss");
	}
	
	public Formater dict(String typeCode){
		// The dictionary is fetched once, when the formatter is built, not again for each value.
		Map<String,String> map = dataBrige.dictMap(typeCode);
		DictFormater formater = new DictFormater();
		formater.setMap(map);
		return formater;
	}
	
	public Formater map(String input){
		MapFormater formater = new MapFormater();
		formater.mapText(input);
		return formater;
	}
	
	public Formater link(String linkTemplate){
		// The text %1$s repeats the value itself: the template /user?id=%1$s with value 7 gives <a
		// href="/user?id=7">7</a>.
		return new LinkFormater(linkTemplate,"%1$s");
	}
	
	public Formater link(String linkTemplate,String text){
		return new LinkFormater(linkTemplate,text);
	}
	
	public Formater table(String entityName,String keyField,String valueField){
		try {
			// The names are placed into the SQL text and only the key value is bound, so
			// table("dept","id","name") prepares select name from dept where id=?.
			return new CachedDbFormater(connection, String.format("select %s from %s where %s=?", valueField,entityName,keyField));
		} catch (SQLException e) {
			log.error(String.format("无法实例数据格式工具:%s,%s,%s", entityName,keyField,valueField),e);
		}
		// Returns null when preparation fails, so callers must handle a missing formatter.
		return null;
	}
	
	public Formater regex(String exp){
		return new RegexpFormater(exp);
	}
	
	public Formater regex(String exp,boolean caseInsensitive){
		return new RegexpFormater(exp, caseInsensitive);
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public DataBrige getDataBrige() {
		return dataBrige;
	}

	public void setDataBrige(DataBrige dataBrige) {
		this.dataBrige = dataBrige;
	}
}
