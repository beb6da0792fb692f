/*
 * Checks FlowBuilder against a small inline flow XML. Nodes are read into the class mapped to
 * their type, a node without an id is skipped, and empty attributes are dropped. A transition is
 * linked as the output of its from node and the input of its to node. The tests also check what
 * main prints and that every node is a DefaultNode when no class map is given.
 */
package com.braranex.designer.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.braranex.designer.flow.model.DefaultNode;
import com.braranex.designer.flow.model.ExclusiveGateway;
import com.braranex.designer.flow.model.IFlow;
import com.braranex.designer.flow.model.INode;
import com.braranex.designer.flow.model.ITransition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.junit.Test;

import com.braranex.framework.util.Dom4jUtils;

public class FlowBuilderTest {

	/**
	 * Fixture shared with the writer tests: three nodes, one of them without an id, plus one
	 * transition whose text is its expression and whose point children become bend points.
	 */
	static final String FLOW = "<flow>"
			+ "<node id='a' caption='A' type='start' left='10' top='20' empty=''/>"
			+ "<node caption='no id' type='task' left='0' top='0'/>"
			+ "<node id='g' caption='G' type='gateway' left='100.5' top='20' custom='x'>"
			+ "<inputs><input name='in1' value='v1'/></inputs><outputs><output name='out1' value='v2'/></outputs></node>"
			+ "<transition id='t1' caption='go' from='a' to='g'>${ok}<point left='50' top='5'/><point left='60' top='6'/></transition>"
			+ "</flow>";

	/** A node class with a public (String) constructor, picked for type "gateway". */
	public static class GatewayNode extends DefaultNode implements ExclusiveGateway {
		/**
		 * Its only constructor takes the id; the build test expects FlowBuilder to create this
		 * class for type gateway and then to read back g's id, caption, type and position.
		 */
		public GatewayNode(String id) {
			setId(id);
		}
	}

	/**
	 * Encodes the string as UTF-8 before parsing; malformed XML surfaces as
	 * IllegalArgumentException from saxParse.
	 */
	static Document parse(String xml) {
		return Dom4jUtils.saxParse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void mainPrintsTheFlowBuiltFromFlowXml() {
		// System.out is swapped for a buffer so that main's output can be checked, and it is
		// restored in finally even if main throws, so later tests still print normally.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			FlowBuilder.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(printed, printed.contains("<node id=\"audit\" caption=\"审批\""));
		assertTrue(printed, printed.contains("<transition to=\"end\" expression=\"${approved}\"/>"));
		assertTrue(printed, printed.contains("<input name=\"days\" value=\"${days}\"/>"));
	}

	@Test
	public void buildReadsNodesAndLinksTransitions() {
		Map<String, Class<? extends INode>> nodeClasses = new HashMap<String, Class<? extends INode>>();
		nodeClasses.put("gateway", GatewayNode.class);
		IFlow flow = new FlowBuilder().build(parse(FLOW), nodeClasses);

		List<INode> nodes = flow.getNodes();
		// Three node elements, minus the one without an id, leave two, kept in document order: a,
		// then g.
		assertEquals("the node without id is skipped", 2, nodes.size());
		INode a = nodes.get(0);
		INode g = nodes.get(1);
		assertEquals(DefaultNode.class, a.getClass());
		assertEquals(GatewayNode.class, g.getClass());
		assertEquals("g", g.getId());
		assertEquals("G", g.getCaption());
		assertEquals("gateway", g.getType());
		// The left value 100.5 is read as a double, and a delta of 0 demands exact equality.
		assertEquals(100.5, g.getPosition().getLeft(), 0);
		assertEquals(20, g.getPosition().getTop(), 0);
		assertEquals("x", g.getNodeAttribute("custom"));
		assertEquals("v1", g.getInputNodeMapper().get("in1"));
		assertEquals("v2", g.getOutputNodeMapper().get("out1"));
		// The attribute written as empty='' is absent from a, while left and top stay readable as
		// raw node attributes alongside the Position.
		assertNull("empty attributes are dropped", a.getNodeAttribute("empty"));
		assertEquals("10", a.getNodeAttribute("left"));

		// Only t1 exists, so the first entry of a's output set must be the very object in g's
		// input set; a has no inputs and g has no outputs, and those sets are null rather than
		// empty.
		ITransition t = a.getOutputTransitionSet().iterator().next();
		assertSame(t, g.getInputTransitionSet().iterator().next());
		assertNull(a.getInputTransitionSet());
		assertNull(g.getOutputTransitionSet());
		assertEquals("t1", t.getId());
		assertEquals("go", t.getCaption());
		// The expression comes from the transition element's text, ${ok}, not from an attribute.
		assertEquals("${ok}", t.getExpression());
		assertEquals(2, t.getPoints().size());
		assertEquals("60", t.getPoints().get(1).getLeft());
		assertEquals("6", t.getPoints().get(1).getTop());
	}

	@Test
	public void withoutClassMapEveryNodeIsDefault() {
		// With a null class map, even the gateway node becomes a DefaultNode.
		IFlow flow = new FlowBuilder().build(parse(FLOW), null);
		for (INode node : flow.getNodes()) {
			assertEquals(DefaultNode.class, node.getClass());
		}
	}
}
