/*
 * Renders the model's first process as an HTML fragment for the designer. getHtml writes a
 * process-info div, then one div per flow element carrying its properties as JSON, a CSS class
 * from its type, a position from getGraphicInfo, its text and its form properties. It then writes
 * one transition div per entry of sequenceFlowList, adding bend points looked up in
 * flowLocationMap by flow id. Both lists must be filled before getHtml is called; scripts is only
 * stored and returned.
 */
package com.braranex.designer.workflow;

import com.braranex.framework.util.PojoMapper;
import com.braranex.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.designer.bpmn2.model.FlowElement;
import org.activiti.designer.bpmn2.model.FormProperty;
import org.activiti.designer.bpmn2.model.FormPropertyAble;
import org.activiti.designer.bpmn2.model.UserTask;
import org.activiti.designer.util.editor.GraphicInfo;

/**
 * BPMN2流程词典模型
 */
public class Bpmn2HtmlModel extends Bpmn2MemoryModel{
	/**
	 * 脚本内容
	 */
	private String scripts;
	/**
	 * 节点关系对象列表
	 */
	private List<SequenceFlowModel> sequenceFlowList = new ArrayList<SequenceFlowModel>();
	
	/**
	 * The key is a sequence flow id. The value is its waypoints, including both end points.
	 * getHtml renders only the points between them and leaves these lists unchanged.
	 */
	private Map<String,List<GraphicInfo>> flowLocationMap = new HashMap<String, List<GraphicInfo>>();
	
	public Map<String, List<GraphicInfo>> getFlowLocationMap() {
		return flowLocationMap;
	}

	public void setFlowLocationMap(Map<String, List<GraphicInfo>> flowLocationMap) {
		this.flowLocationMap = flowLocationMap;
	}

	/**
	 * 返回流程词典HTML内容
	 * @return 流程词典HTML内容
	 */
	public String getHtml() {
		StringBuffer htmls = new StringBuffer();
		// Requires at least one process; any others are ignored.
		org.activiti.designer.bpmn2.model.Process process = getProcesses().get(0);
		List<FlowElement> elements = process.getFlowElements();
		//流程信息
		Map<String, String> status = new HashMap<String, String>();
		status.put("id", process.getId());
		status.put("name", process.getName());
		// The JSON goes into a single-quoted attribute, which escapeHtml makes possible by turning
		// every ' into &#39;.
		htmls.append("<div class=\"process-info\" data-properties='"+escapeHtml(PojoMapper.toJson(status,false))+"'></div>");
		
		for (FlowElement element : elements) {
			// The class name with its first letter lowercased, e.g. UserTask gives "userTask", is
			// used both in the JSON and as the CSS class.
			String nodeName=StringUtils.lowerCaseFirstLetter(element.getClass().getSimpleName());
			
			htmls.append("<div");
			htmls.append(" id=\""+escapeHtml(element.getId())+"\"");
			
			Map<String, String> properties = element.getProperties();
			properties.put("nodeName", nodeName);
			if(element instanceof UserTask ){
				UserTask userTask = (UserTask)element;
				// Candidates are joined with commas, e.g. groups [a, b] give "a,b"; a null list
				// leaves the key unset.
				if(userTask.getCandidateGroups() != null)
					properties.put("candidateGroups",StringUtils.collectionToDelimitedString(userTask.getCandidateGroups(),","));
				if(userTask.getCandidateUsers() != null)
					properties.put("candidateUsers", StringUtils.collectionToDelimitedString(userTask.getCandidateUsers(),","));
			}
			htmls.append(" data-properties='"+escapeHtml(PojoMapper.toJson(properties,false))+"'");
			htmls.append(" class=\"node "+nodeName+"\"");
			GraphicInfo gi = getGraphicInfo(element.getId());
			if(gi!=null){
				htmls.append(" style=\"");
				htmls.append("left:"+gi.x+"px;");
				htmls.append("top:"+gi.y+"px;");
				// Width and height are reduced by one pixel, e.g. a 35-wide shape gives
				// "width:34px".
				htmls.append("width:"+(gi.width-1)+"px;");
				htmls.append("height:"+(gi.height-1)+"px;");
				htmls.append("\"");
			}
			
			htmls.append("><span class=\"text\">");
			htmls.append(escapeHtml(element.getText()));
			htmls.append("</span>");
			//对象表单属性
			if(FormPropertyAble.class.isAssignableFrom(element.getClass())){
				FormPropertyAble formPropertyAbleElement = (FormPropertyAble) element;
				List<FormProperty> formProperties = formPropertyAbleElement.getFormProperties();
				if(formProperties!=null){
					for (FormProperty formProperty : formProperties) {
						htmls.append("<span class=\"input\"");
						htmls.append(" id=\""+escapeHtml(formProperty.getId())+"\" ");
						htmls.append(" value=\""+escapeHtml(formProperty.getExpression())+"\" ");
						htmls.append(" title=\""+escapeHtml(formProperty.getName())+"\" ");
						htmls.append("></span>");
					}
				}
			}
			
			
			htmls.append("</div>");
		}
		//循环处理连接线
		for (SequenceFlowModel flow : sequenceFlowList) {
			htmls.append("<div");
			htmls.append(" id=\""+escapeHtml(flow.id)+"\""); 
			htmls.append(" class=\"transition\""); 
			htmls.append(" from=\""+escapeHtml(flow.sourceRef)+"\""); 
			htmls.append(" to=\""+escapeHtml(flow.targetRef)+"\""); 
			if(StringUtils.isNotEmpty(flow.conditionExpression))
				htmls.append(" expression=\""+escapeHtml(flow.conditionExpression)+"\" "); 
			// Unlike the node divs, this JSON is assembled by hand and holds only the two refs.
			htmls.append(" data-properties='"+escapeHtml("{\"sourceRef\":\""+flow.sourceRef+"\",\"targetRef\":\""+flow.targetRef+"\"}")+"'");
			if(StringUtils.isNotEmpty(flow.name))
				htmls.append(" title=\""+escapeHtml(flow.name)+"\""); 
			htmls.append(">");
			
			//添加中间折点（去掉首尾两点）
			List<GraphicInfo> gis = flowLocationMap.get(flow.id);
			// A flow with no entry in the map gets no point divs.
			if(gis!=null&&gis.size()>0){
				// subList drops the first and last waypoint, e.g. four points render two; a
				// two-point list renders none, and a list needs at least two points.
				for (GraphicInfo graphicInfo : gis.subList(1, gis.size()-1)) {
					htmls.append("<div class=\"point\"");
					htmls.append(" style=\"");
					htmls.append("left:"+graphicInfo.x+"px;");
					htmls.append("top:"+graphicInfo.y+"px;");
					htmls.append("\"");
					htmls.append("></div>");
				}
			}
			
			
			htmls.append("</div>");
		}
		
		return htmls.toString();
	}

	/**
	 * Escapes & < > " and ', so a<'b becomes a&lt;&#39;b. A null input returns null, which string
	 * concatenation prints as "null".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getScripts() {
		return scripts;
	}

	public void setScripts(String scripts) {
		this.scripts = scripts;
	}


	/**
	 * 返回流程节点关系对象列表
	 * @return 流程节点关系对象列表
	 */
	public List<SequenceFlowModel> getSequenceFlowList() {
		return sequenceFlowList;
	}

	/**
	 * 设置流程节点关系列表
	 * @param sequenceFlowList 流程节点关系列表
	 */
	public void setSequenceFlowList(List<SequenceFlowModel> sequenceFlowList) {
		this.sequenceFlowList = sequenceFlowList;
	}
	
}
