/*
 * Checks how FlowHtmlWriter turns flow XML into designer divs: one per node, with a position style
 * and JSON data-properties, and one per transition. The second test feeds it the nested form that
 * FlowDocumentWriter writes.
 */
package com.braranex.designer.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braranex.designer.flow.model.IFlow;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.dom4j.Document;
import org.junit.Test;

public class FlowHtmlWriterTest {

	@Test
	public void buildsNodeAndTransitionDivs() {
		// The topic attribute holds a double quote and a backslash, which must be JSON-escaped
		// inside the HTML-escaped data-properties; id, caption, type, left and top stay out of the
		// JSON.
		String html = new FlowHtmlWriter().buildHtml(FlowBuilderTest.parse("<flow>"
				+ "<node id='a' caption='A' type='start' left='10' top='20' topic='a&quot;b\\c' formKey='k'>"
				+ "<inputs><input name='in1' value='v1'/></inputs><outputs><output name='out1' value='v2'/></outputs></node>"
				+ "<node id='b' caption='B' type='end' left='1' top='2'/>"
				+ "<transition id='t1' from='a' to='b' expression='x'/></flow>"));
		// Nodes come first, then transitions; node b, with no extra attributes, gets an empty
		// object, and the transition's from and to reappear as sourceRef and targetRef.
		assertEquals("<div id=\"a\" class=\"node start ui-selectee\" style=\"left:10px;top:20px;\""
				+ " data-properties=\"{&quot;topic&quot;:&quot;a\\&quot;b\\\\c&quot;,&quot;formKey&quot;:&quot;k&quot;}\">"
				+ "<span class=\"text\">A</span><span class=\"input\" id=\"in1\">v1</span>"
				+ "<span class=\"output\" id=\"out1\">v2</span></div>"
				+ "<div id=\"b\" class=\"node end ui-selectee\" style=\"left:1px;top:2px;\" data-properties=\"{}\">"
				+ "<span class=\"text\">B</span></div>"
				+ "<div id=\"t1\" class=\"transition\" from=\"a\" to=\"b\""
				+ " data-properties=\"{&quot;sourceRef&quot;:&quot;a&quot;,&quot;targetRef&quot;:&quot;b&quot;,&quot;expression&quot;:&quot;x&quot;}\"/>",
				html);
	}

	@Test
	public void aTransitionNestedUnderItsNodeTakesThatNodeAsSource() {
		IFlow flow = new FlowBuilder().build(FlowBuilderTest.parse(FlowBuilderTest.FLOW), null);
		Document doc = new FlowDocumentWriter().writeDoc(new ByteArrayInputStream("<flow/>".getBytes(StandardCharsets.UTF_8)), flow);
		String html = new FlowHtmlWriter().buildHtml(doc);
		// The nested transition has no from attribute, so its source is the enclosing node a; the
		// div carries no id attribute.
		assertTrue(html, html.contains("<div class=\"transition\" from=\"a\" to=\"g\""
				+ " data-properties=\"{&quot;sourceRef&quot;:&quot;a&quot;,&quot;targetRef&quot;:&quot;g&quot;,&quot;expression&quot;:&quot;${ok}&quot;}\"/>"));
	}
}
