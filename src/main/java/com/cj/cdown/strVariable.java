package com.cj.cdown;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 *  This class relates to countDownTag, and may only be used with it.
 */
public class strVariable extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData data) {
		String id = data.getAttributeString("id");
		if(id==null)
			return null;
		// This runs only when id is set; the String type and AT_END match the page attribute set
		// in doEndTag.
		VariableInfo info = new VariableInfo(id, "java.lang.String", true,VariableInfo.AT_END);
		return new VariableInfo[] {info};
	}
}
