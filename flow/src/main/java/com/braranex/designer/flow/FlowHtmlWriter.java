/*
 * Renders a flow document as an HTML fragment of div elements. The visitor walks the document once
 * and adds one div for each "node" element and one for each "transition" element, in document
 * order, under a wrapper div. getHtml then joins the markup of the wrapper's children, leaving the
 * wrapper itself out. Node layout goes into an inline style, and other data goes into a JSON-like
 * data-properties attribute built with buildPropertyAttr.
 */
package com.braranex.designer.flow;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.VisitorSupport;

public class FlowHtmlWriter {
	
	public String buildHtml(Document doc){
		HtmlVisitor visitor = new HtmlVisitor();
		doc.accept(visitor);
		return visitor.getHtml();
	}
	
	class HtmlVisitor extends VisitorSupport {
		/**
		 * Nodes and transitions share this one root div, so their order in the output follows the
		 * source document.
		 */
		private Document htmlDoc = DocumentFactory.getInstance().createDocument();
		public HtmlVisitor(){
			htmlDoc.addElement("div");
		}
		public void visit(Element element) {
			String tagName = element.getName();
			// Elements with other tag names, including node elements renamed through a
			// TagNameConvert, produce no HTML.
			if("node".equals(tagName)){
				addHtmlNode(element);
			} else if("transition".equals(tagName)){
				addHtmlTransition(element);
			}
		}
		private void addHtmlNode(Element element){
			Element htmlNode = htmlDoc.getRootElement().addElement("div");
			htmlNode.addAttribute("id", element.attributeValue("id"));
			// For type "task" the class is "node task ui-selectee"; a missing type becomes the
			// text "null".
			htmlNode.addAttribute("class", new StringBuilder("node ").append(element.attributeValue("type")).append(" ui-selectee").toString());
			// Coordinates are copied as text with a px unit, so left="10" and top="20" give
			// "left:10px;top:20px;".
			htmlNode.addAttribute("style", new StringBuilder("left:").append(element.attributeValue("left")).append("px;")
					.append("top:").append(element.attributeValue("top")).append("px;").toString());
			Element htmlText = htmlNode.addElement("span");
			htmlText.addAttribute("class", "text");
			htmlText.setText(element.attributeValue("caption"));
			addHtmlProperties(element, htmlNode);
			addInputs(element,htmlNode);
			addOutputs(element,htmlNode);
		}
		private void addHtmlProperties(Element element, Element htmlNode){
			StringBuffer properties = new StringBuffer();
			List<Attribute> attrs = element.attributes();
			// Names are matched with spaces around them so that only whole names are skipped:
			// "top" is excluded, but "to" is not, because " to " does not occur in the string.
			String compAttrStr = " id type caption left top ";
			properties.append("{");
			for(Attribute attr : attrs){
				if(compAttrStr.indexOf(new StringBuilder(" ").append(attr.getName()).append(" ").toString())!= -1){
					continue;
				}
				properties.append(buildPropertyAttr(attr.getName(), attr.getValue()));
				properties.append(",");
			}
			// Removes the trailing comma; when no attribute is kept the buffer holds only "{" and
			// the result is "{}". For example, x=1 and y=2 give {"x":"1","y":"2"}.
			if(properties.length() > 1){
				properties.deleteCharAt(properties.length() - 1);
			}
			
			properties.append("}");
			htmlNode.addAttribute("data-properties", properties.toString());
		}
		
		/**
		 * For example, name=x and value=1 give "x":"1"; a value a"b\c gives "a\"b\\c", and a null
		 * value gives null.
		 */
		private String buildPropertyAttr(String name, String value){
			StringBuffer property = new StringBuffer();
			property.append("\"").append(name).append("\"");
			property.append(":");
			property.append(value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			return property.toString();
		}
		
		
		private void addInputs(Element element, Element htmlNode){
			addNodeExts(element,htmlNode,"input");
		}
		
		private void addOutputs(Element element, Element htmlNode){
			addNodeExts(element,htmlNode,"output");
		}
		
		
		private void addNodeExts(Element element, Element htmlNode,String name){
			// For "input" the path is "inputs/input", the layout that FlowBuilder reads and
			// FlowDocumentWriter writes; each match becomes a span whose id is the entry's name
			// and whose text is its value.
			List<Element> extElements = element.selectNodes(new StringBuilder(name).append("s/").append(name).toString());
			if(extElements != null){
				for (Element extElement : extElements) {
					Element htmlExt = htmlNode.addElement("span");
					htmlExt.addAttribute("class", name);
					htmlExt.addAttribute("id", extElement.attributeValue("name"));
					htmlExt.setText(extElement.attributeValue("value"));
				}
			}
		}
		
		
		/**
		 * Here the expression is read from an attribute, as FlowDocumentWriter writes it, not from
		 * the element text. A transition that FlowDocumentWriter nests under its source node has no
		 * "from" attribute; its source is that node.
		 */
		private void addHtmlTransition(Element element){
			String from = element.attributeValue("from", element.getParent().attributeValue("id"));
			String to = element.attributeValue("to");
			Element htmlTransition = htmlDoc.getRootElement().addElement("div");
			htmlTransition.addAttribute("id", element.attributeValue("id"));
			htmlTransition.addAttribute("class", "transition");
			htmlTransition.addAttribute("from", from);
			htmlTransition.addAttribute("to", to);
			
			StringBuffer properties = new StringBuffer();
			properties.append("{");
			properties.append(buildPropertyAttr("sourceRef", from)).append(",");
			properties.append(buildPropertyAttr("targetRef", to)).append(",");
			properties.append(buildPropertyAttr("expression", element.attributeValue("expression")));
			properties.append("}");
			htmlTransition.addAttribute("data-properties", properties.toString());
		}
		/**
		 * An empty document yields an empty string, since the wrapper then has no children.
		 */
		public String getHtml(){
			List<Element> elements = htmlDoc.getRootElement().elements();
			StringBuffer htmls = new StringBuffer();
			for (Element element : elements) {
				htmls.append(element.asXML());
			}
			return htmls.toString();
		}
	}
	
}
