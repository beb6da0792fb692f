/*
 * Checks FlowDocumentWriter, which writes a built flow into a template document. Nodes are
 * appended after the template's own children, and each transition is nested under its source node.
 * Each node element's tag comes from a TagNameConvert, and the tag node is used when no converter
 * is set or when it returns null.
 */
package com.braranex.designer.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braranex.designer.flow.model.IFlow;
import com.braranex.designer.flow.model.NodeAttributes;
import com.braranex.designer.flow.model.TagNameConvert;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.Test;

public class FlowDocumentWriterTest {

	/**
	 * Builds the shared fixture with default node classes and writes it into a template whose root
	 * esb already holds a head element; a null convert means no converter is set.
	 */
	private Document write(TagNameConvert convert) {
		IFlow flow = new FlowBuilder().build(FlowBuilderTest.parse(FlowBuilderTest.FLOW), null);
		FlowDocumentWriter writer = new FlowDocumentWriter();
		writer.setTagNameConvert(convert);
		return writer.writeDoc(new ByteArrayInputStream("<esb><head/></esb>".getBytes(StandardCharsets.UTF_8)), flow);
	}

	@Test
	public void writesNodesAfterTheTemplateChildren() {
		List<Element> children = write(null).getRootElement().elements();
		// The root holds head plus nodes a and g: the node without an id was dropped during the
		// build, and transitions do not appear at root level.
		assertEquals(3, children.size());
		assertEquals("head", children.get(0).getName());
		Element a = children.get(1);
		assertEquals("node", a.getName());
		assertEquals("a", a.attributeValue("id"));
		assertEquals("A", a.attributeValue("caption"));
		// Type, left and top are not copied as attributes, while other attributes such as custom
		// are.
		assertNull(a.attributeValue("type"));
		assertNull(a.attributeValue("left"));
		assertNull(a.attributeValue("top"));
		Element transition = a.element("transition");
		// The nested transition names its target in to and carries its expression as an attribute
		// rather than as text.
		assertEquals("g", transition.attributeValue("to"));
		assertEquals("${ok}", transition.attributeValue("expression"));
		Element g = children.get(2);
		assertEquals("x", g.attributeValue("custom"));
		assertEquals("v1", ((Element) g.selectSingleNode("inputs/input[@name='in1']")).attributeValue("value"));
		assertEquals("v2", ((Element) g.selectSingleNode("outputs/output[@name='out1']")).attributeValue("value"));
	}

	@Test
	public void tagNamesComeFromTheConverterOrFallBackToNode() {
		List<Element> children = write(new TagNameConvert() {
			@Override
			public String convertTagName(String type, NodeAttributes nodeAttributes) {
				// Returns null for every type except gateway, so node a falls back to the tag
				// node, and g becomes gateway-x from its custom attribute.
				return "gateway".equals(type) ? type + "-" + nodeAttributes.get("custom") : null;
			}
		}).getRootElement().elements();
		assertEquals("node", children.get(1).getName());
		assertEquals("gateway-x", children.get(2).getName());
	}
}
