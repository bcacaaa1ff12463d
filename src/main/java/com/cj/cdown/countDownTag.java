package com.cj.cdown;

import java.text.DateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag gives the number of days, hours, minutes or hours and minutes left until a given date
 * Parameters :
 * <ul>
 * <li> id : optional variable holding the result
 * <li> format : the output format. Accepted values (case insensitive) for this parameter are :
 * <ul>
 *   <li> DAYS : show the number of days remaining before the target date
 *   <li> HOURS : show the number of hours remaining before the target date
 *   <li> MINUTES : show the number of minutes remaining before the target date
 *   <li> TIME : show the number of hours and minutes remaining before the target date (as hours:minutes)
 *   <li> NB : DAYS and HOURS give a "truncated" value (23h35 and 23h02 will both be displayed as 23 hours.
 *             This means also that when DAYS shows 1, the time remaining is at least one day, but can be anything below two days (for instance 1d 18h or 1d 2 min)
 * </ul>
 * <li> date : the target date, in the short date and time format of the default locale
 * </ul>
 * You could work with :
 * <ul>
 *  <li> a variable parameter : date="<%=dateString%>" (where dateString is a String variable)
 *  <li> a method (gives the date for you, or using a bean) : date="<%=getDateString()%>"
 * </ul>
 *
 * Examples :
 * <ul>
 *  <li> <strong>&lt;cd:countRemaining format="DAYS" date="<%=dateString%>"/&gt;</strong> : retrieve the number of days remaining before the target date and displays it on the page
 *  <li> <strong>&lt;cd:countRemaining format="DAYS" date="<%=dateString%>" id="myValue"/&gt;</strong> : retrieve the number of days remaining before the target date and store it to the variable myValue
 * </ul>
 */
public class countDownTag extends TagSupport {
	private String id=null;
	private String format=null;
	private String date=null;


	/**
	 * sets the variable name (optional) to store the resulting value
	 * @param str Name of the variable (optional)
	 */
	public void setId(String str) {
		id=str;
	}
	/**
	 * gets the variable name
	 */
	public String getId() {
		return id;
	}

	/**
	 * sets the output format (see main description of the tag for accepted values)
	 * @param str Format
	 */
	public void setFormat(String str) {
		// Upper-casing here is what makes the format values case insensitive. A null format throws
		// at this line.
		format=str.toUpperCase();
	}
	/**
	 * gets the output format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * sets the date to countdown to.
	 * Note : the date is a String, parsed with the short date and time format of the default locale.
	 * @param str Date
	 */
	public void setDate(String str) {
		date=str;
	}

	/**
	 * gets the target date
	 */
	public String getDate() {
		return date;
	}

	/**
	* Outputs the result on the jsp page, or stores it into the variable
	* @return EVAL_PAGE
	* @throws JspException - could not parse the given date, invalid format or could not output data on the page.
	*/
	public final int doEndTag() throws JspException {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
		Date targetDate=null;
		try {
			// The date string must match the default locale's short date and time pattern. A parse
			// failure, including a null date, becomes a JspException.
			targetDate = df.parse(date);
		} catch(Exception e) {
			throw new JspException("Could not parse date " + date);
		}
		Date currentDate = new Date();
		// Integer division truncates toward zero, so partial units are dropped and a past target
		// gives negative counts. For example, 90061 seconds gives DAYS 1, HOURS 25 and MINUTES
		// 1501.
		long secondsDiff = (targetDate.getTime() - currentDate.getTime()) / 1000 ;
		String result="";
		// The format must have been set before this point, because it is never null-checked here.
		if(format.equals("DAYS")) {
			result = "" + (secondsDiff / (3600*24));
		} else if(format.equals("HOURS")) {
			result = "" + (secondsDiff / 3600);
		} else if(format.equals("MINUTES")) {
			result = "" + (secondsDiff / 60);
		} else if(format.equals("TIME")) {
			long hours = secondsDiff / 3600;
			// The remainder after whole hours is 0 to 59, or 0 to -59 when the target is past. For
			// example, 90061 seconds gives 25 hours and 1 minute, shown as "25:01".
			long minutes = (secondsDiff - (hours*3600)) / 60;
			// The sign goes in front of the whole, so it is not lost when the hours are 0.
			result = (secondsDiff < 0 ? "-" : "") + Math.abs(hours) + ":" + twoDigits(minutes);
		} else {
			throw new JspException("Invalid format for CountDown tag: " + format);
		}

		if(id==null) {
			try {
				pageContext.getOut().write(result);
			} catch(Exception e) {
				throw new JspException("Could not write data: " + e.getMessage());
			}
		} else {
			pageContext.setAttribute(id, result, PageContext.PAGE_SCOPE);
		}
		// Clears the attributes so a reused handler does not keep a previous id or format.
		dropData();
		return EVAL_PAGE;
	}

	/**
	 * releases the data
	 */
	public void release() {
		dropData();
	}

	private void dropData() {
		id=null;
		format=null;
		date=null;
	}

	/**
	 * Pads to at least two digits and removes a leading minus, so 5 becomes "05" and -7 becomes
	 * "07".
	 */
	private String twoDigits(long num) {
		String output = "" + num;
		if(output.charAt(0)=='-')
			output=output.substring(1);
		if(output.length()<2)
			output = "0" + output;
		return output;
	}
}
