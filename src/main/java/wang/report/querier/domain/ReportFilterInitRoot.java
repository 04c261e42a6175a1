/*
 * Gives a filter's initial-value expressions a current user, today's ISO date and a comma-joined
 * list. The user comes from the SecurityBrige, which must be set before getUser is called.
 */
package wang.report.querier.domain;

import java.time.LocalDate;
import java.util.List;

import wang.report.querier.brige.SecurityBrige;

public class ReportFilterInitRoot{
	private SecurityBrige securityBrige;
	/**
	* 获取当前用户
	* @return
	*/
	public Object getUser(){
		return securityBrige.getPrincipal();
	}
	
	/**
	* 获取当前日期
	* @return
	*/
	public String getToday(){
		return LocalDate.now().toString();
	}
	
	/**
	* list added to string,separated by commas(逗号分隔)
	* @param input
	* @return
	*/
	public String list(List<Object> input) {
		// A null or empty list gives an empty string instead of failing.
		if(input == null || input.isEmpty()) return "";
		StringBuilder buff = new StringBuilder();
		for (Object obj : input) {
			buff.append(",").append(obj);
		}
		// Every element is prefixed with a comma, so dropping the first character turns [1, a]
		// into "1,a"; a null element is written as null.
		return buff.substring(1);
	}

    public SecurityBrige getSecurityBrige() {
        return securityBrige;
    }

    public void setSecurityBrige(SecurityBrige securityBrige) {
        this.securityBrige = securityBrige;
    }
}
