package com.braranex.framework.workflow.service;

import com.braranex.framework.core.dataobj.Record;
import com.braranex.framework.core.exception.BusException;
import com.braranex.framework.core.service.BaseManager;

import java.util.List;

/**
 * <p>
 * title: FlowDesignerManager
 * </p>
 * <p>
 * Description: 流程模块管理接口
 * </p>
 * 
 */
public interface FlowDesignerManager extends BaseManager {
	/**
	 * 获取流程的html表示
	 * @param flowId 流程编号
	 * @return 流程html
	 * @throws BusException 业务异常
	 */
    String getFlowHtml(String flowId) throws BusException;
    /**
     * 上传流程的文件
     * @param flowId 流程主键
     * @param byteProperty 流程文件内容
     * @throws BusException 业务异常
     */
    void uploadFlow(String flowId, byte[] byteProperty) throws BusException;
    /**
     * 通过可视化配置转activiti流程图并保存
     * @param flowId 流程主键
     * @param flowContent 可视化配置xml
     */
	void saveFlowXml(String flowId, String flowContent) throws BusException;
    /**
     * 格式化工作流流程xml内容
     * @param content 格式化前的xml文件
     * @return 格式化后的xml文件
     */
	String formatFlowXml(String content) throws BusException;
	/**
	 * 可视化xml转换成activiti流程xmlcontent
	 * @param flowName
	 * @param flowCaption
	 * @param flowContent
	 * @return
	 * @throws BusException
	 */
	String getFlowActivitiXml(String flowName, String flowCaption, String flowContent) throws BusException;
	/**
	 * 获取流程form
	 * @param flowId 流程编号
	 * @return form列表
	 * @throws BusException 异常
	 */
    List<Record> getFlowForms(String flowId) throws BusException;
}
