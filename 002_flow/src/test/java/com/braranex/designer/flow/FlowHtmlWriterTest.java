package com.braranex.designer.flow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlowHtmlWriterTest {

	@Test
	public void buildsNodeAndTransitionDivs() {
		String html = new FlowHtmlWriter().buildHtml(FlowBuilderTest.parse("<flow>"
				+ "<node id='a' caption='A' type='start' left='10' top='20' topic='t' formKey='k'>"
				+ "<inputs><input name='in1' value='v1'/></inputs><outputs><output name='out1' value='v2'/></outputs></node>"
				+ "<node id='b' caption='B' type='end' left='1' top='2'/>"
				+ "<transition id='t1' from='a' to='b' expression='x'/></flow>"));
		assertEquals("<div id=\"a\" class=\"node start ui-selectee\" style=\"left:10px;top:20px;\""
				+ " data-properties=\"{&quot;topic&quot;:&quot;t&quot;,&quot;formKey&quot;:&quot;k&quot;}\">"
				+ "<span class=\"text\">A</span><span class=\"input\" id=\"in1\">v1</span>"
				+ "<span class=\"output\" id=\"out1\">v2</span></div>"
				+ "<div id=\"b\" class=\"node end ui-selectee\" style=\"left:1px;top:2px;\" data-properties=\"{}\">"
				+ "<span class=\"text\">B</span></div>"
				+ "<div id=\"t1\" class=\"transition\" from=\"a\" to=\"b\""
				+ " data-properties=\"{&quot;sourceRef&quot;:&quot;a&quot;,&quot;targetRef&quot;:&quot;b&quot;,&quot;expression&quot;:&quot;x&quot;}\"/>",
				html);
	}
}
