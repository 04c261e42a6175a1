/*
 * Builds dictionary entries from inline text, with pairs split on commas and each key split from
 * its value on a colon.
 */
package wang.report.querier.format;

import wang.report.querier.util.Common;

public class MapFormater extends DictFormater {

	public void mapText(String text){
		mapText(text, ",", ":");
	}
	
	public void mapText(String text,String lineSplit,String keySplit){
		setMap(Common.split(text,lineSplit,keySplit));
	}
}
