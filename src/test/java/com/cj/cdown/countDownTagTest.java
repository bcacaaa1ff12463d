/*
 * Tests countDownTag by giving it a fresh mock page and attributes, calling doEndTag as a
 * container would, then reading the mock response body or a page attribute. The run helper sets a
 * target date a given number of seconds from now, written in the default locale's short date-time
 * style, so the tag must parse that same style.
 */
package com.cj.cdown;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.VariableInfo;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/**
 * Drives countDownTag as a JSP container does, and reads what reaches the page.
 */
public class countDownTagTest {
	private MockPageContext page;
	private countDownTag tag = new countDownTag();

	/** Runs the tag on a new page with a date that many seconds from now, and returns what it printed. */
	private String run(String format, long seconds, String id) throws Exception {
		// Short style drops seconds, so the target loses up to a minute; 90060 seconds (25h 1m)
		// can then print as 1500 or 1501 minutes.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		page = new MockPageContext();
		tag.setPageContext(page);
		tag.setId(id);
		tag.setFormat(format);
		tag.setDate(df.format(new Date(System.currentTimeMillis() + seconds * 1000)));
		assertEquals(countDownTag.EVAL_PAGE, tag.doEndTag());
		return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
	}

	@Test
	public void printsEachFormatInAnyCase() throws Exception {
		// Adding half a day or half an hour keeps each count well away from a boundary;
		// 30*86400+43200 is 30.5 days, so losing seconds cannot change it.
		assertEquals("30", run("days", 30 * 86400 + 43200, null));
		assertEquals("25", run("Hours", 25 * 3600 + 1800, null));
		assertTrue(run("MINUTES", 90060, null).matches("150[01]"));
		assertTrue(run("time", 90060, null).matches("25:0[01]"));
	}

	@Test
	public void printsNegativeCountsOncePast() throws Exception {
		assertEquals("-30", run("DAYS", -30 * 86400 - 43200, null));
		assertEquals("-25", run("HOURS", -25 * 3600 - 1800, null));
		assertEquals("-1501", run("MINUTES", -90060, null));
		assertEquals("-25:01", run("TIME", -90060, null));
		assertEquals("-0:30", run("TIME", -1800, null));
	}

	@Test
	public void storesTheResultInThePageVariableNamedById() throws Exception {
		// With an id set, nothing is printed; the result goes into a page-scope attribute of that
		// name instead.
		assertEquals("", run("TIME", 90060, "left"));
		assertTrue(((String) page.getAttribute("left", PageContext.PAGE_SCOPE)).matches("25:0[01]"));
		Hashtable<String, Object> attributes = new Hashtable<>();
		attributes.put("id", "left");
		// strVariable tells a JSP container to declare a String variable named by id after the tag
		// ends; with no id it returns null.
		VariableInfo[] info = new strVariable().getVariableInfo(new TagData(attributes));
		assertEquals(1, info.length);
		assertEquals("left", info[0].getVarName());
		assertEquals("java.lang.String", info[0].getClassName());
		assertTrue(info[0].getDeclare());
		assertEquals(VariableInfo.AT_END, info[0].getScope());
		assertNull(new strVariable().getVariableInfo(new TagData(new Hashtable<String, Object>())));
	}

	@Test
	public void refusesAnUnknownFormatOrAnUnparseableDate() throws Exception {
		try {
			run("weeks", 90060, null);
			fail();
		} catch(JspException e) {
			// The message shows the format in upper case, as the tag turned it.
			assertEquals("Invalid format for CountDown tag: WEEKS", e.getMessage());
		}
		// The tag keeps the page from the failed run, so only format and date are set again.
		tag.setFormat("DAYS");
		tag.setDate("tomorrow");
		try {
			tag.doEndTag();
			fail();
		} catch(JspException e) {
			assertEquals("Could not parse date tomorrow", e.getMessage());
		}
	}

	@Test
	public void dropsItsDataAfterEachUse() throws Exception {
		// 36 hours is 1.5 days, so this counts one day.
		run("DAYS", 36 * 3600, "left");
		assertNull(tag.getId());
		assertNull(tag.getFormat());
		assertNull(tag.getDate());
	}
}
