/*
 * Appends the nodes of an IFlow to a template document read from a stream. Each node becomes one
 * child of the template's root, carrying its attributes, its outgoing transitions nested inside it
 * and its input and output mappings; incoming transitions are not written.
 */
package com.braranex.designer.flow;

import com.braranex.designer.flow.model.IFlow;
import com.braranex.designer.flow.model.INode;
import com.braranex.designer.flow.model.ITransition;
import com.braranex.designer.flow.model.NodeTransitionSet;
import com.braranex.designer.flow.model.TagNameConvert;
import com.braranex.framework.util.Dom4jUtils;
import com.braranex.framework.util.StringUtils;

import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;

public class FlowDocumentWriter {
	
	/**
	 * Optional; when it is unset or returns an empty name, nodes are written as "node" elements.
	 */
	private TagNameConvert tagNameConvert;
	
	public void setTagNameConvert(TagNameConvert tagNameConvert){
		this.tagNameConvert =tagNameConvert;
	}
	public Document writeDoc(InputStream tmpDoc,IFlow flow) {
		Document doc = Dom4jUtils.saxParse(tmpDoc);
		Element root = doc.getRootElement();
		for(INode node : flow.getNodes()){
			addNodeElement(root, node);
		}
		return doc;
	}
	
	private void addNodeElement(Element root,INode node){
		String nodeType = node.getType();
		String tagName = null;
		if(tagNameConvert != null){
			tagName = tagNameConvert.convertTagName(nodeType, node.getNodeAttributes());
		}
		if(StringUtils.isEmpty(tagName)){
			tagName = "node";
		} 
		Element nodeElement = root.addElement(tagName);
		// id and caption are put after the copied attributes, so the node's own fields replace
		// stored values of the same name, while LinkedHashMap keeps the stored attribute order.
		Map<String,String> attrs = new LinkedHashMap<String, String>();
		attrs.putAll(node.getNodeAttributes());
		attrs.put("id", node.getId());
		attrs.put("caption", node.getCaption());
		
		// Type, layout and these service attributes are left out of the output; entries with empty
		// values are also skipped below.
		Set<String> skipAttrs = new HashSet<String>();
		skipAttrs.add("type");
		skipAttrs.add("left");
		skipAttrs.add("top");
		skipAttrs.add("esbServiceId");
		skipAttrs.add("serviceAdapter");
		
		for (Map.Entry<String, String> entry : attrs.entrySet()) {
			if(skipAttrs.contains(entry.getKey())){
				continue;
			}
			if(StringUtils.isNotEmpty(entry.getValue())){
				nodeElement.addAttribute(entry.getKey(), entry.getValue());
			}
		}
		NodeTransitionSet outputTransitionSet = node.getOutputTransitionSet();
		if(outputTransitionSet != null){
			for(ITransition transition : outputTransitionSet){
				// Only to and expression are written, since the source is the enclosing node
				// element.
				Element transitionElement  = nodeElement.addElement("transition");
				transitionElement.addAttribute("to", transition.getToNodeId());
				transitionElement.addAttribute("expression", transition.getExpression());
			}
		}
		if(node.getInputNodeMapper()!= null){
			// An inputs element is added whenever the mapper is non-null, even when it is empty,
			// and the same holds for outputs below.
			Element inputs = nodeElement.addElement("inputs");
			for(Map.Entry<String, String> entry: node.getInputNodeMapper().entrySet()){
				Element input  = inputs.addElement("input");
				input.addAttribute("name", entry.getKey());
				input.addAttribute("value", entry.getValue());
			}
		}
		if(node.getOutputNodeMapper() != null){
			Element outputs = nodeElement.addElement("outputs");
			for(Map.Entry<String, String> entry: node.getOutputNodeMapper().entrySet()){
				Element output  = outputs.addElement("output");
				output.addAttribute("name", entry.getKey());
				output.addAttribute("value", entry.getValue());
			}
		}
	}
	
	
	
}
