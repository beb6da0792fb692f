/*
 * Serves the flow designer's data requests under the /workflow/flowdes path. Each handler reads
 * named properties from the request data and passes them to the injected FlowDesignerManager. It
 * wraps what comes back in a DataModelAndView; the save handler instead wraps a fixed success
 * message. The handlers keep no state of their own beyond the manager, so they can be called in
 * any order.
 */
package com.braranex.framework.workflow.web;

import com.braranex.framework.core.web.annotation.DataInfo;
import com.braranex.framework.core.web.controller.BaseDataController;
import com.braranex.framework.core.web.controller.DataIn;
import com.braranex.framework.core.web.view.DataModelAndView;
import com.braranex.framework.core.web.view.Message;
import com.braranex.framework.workflow.service.FlowDesignerManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @Name:FlowDesignerData
 * @Description:流程设计
 **/
@Controller
@RequestMapping(value = "/workflow/flowdes")
public class FlowDesignerData extends BaseDataController {

    /**
     * Every handler delegates its actual work to this injected manager.
     */
    @Autowired
    private FlowDesignerManager flowDesignerManager;

    /**
     * 获取流程html文档
     * @param request
     * @param response
     * @param requestData
     * @return 流程html文档
     */
    @RequestMapping
    @DataInfo(functionId = "93010111", text = "获取流程html文档")
    public DataModelAndView getFlowHtml(HttpServletRequest request, HttpServletResponse response,
                                          DataIn<?> requestData) {
        // The flow is chosen only by the "flowId" property, and whatever the manager returns is
        // sent back unchanged.
        return new DataModelAndView(flowDesignerManager.getFlowHtml(requestData.getPropertyValue("flowId")));
    }

    /**
     * 保存流程xml文件
     * @param request
     * @param response
     * @param requestData
     * @return 保存消息
     */
    @RequestMapping
    @DataInfo(functionId = "93010114", text = "保存流程配置文件", log = true)
    public DataModelAndView saveFlowXml(HttpServletRequest request, HttpServletResponse response,
                                          DataIn<?> requestData) {
    	
        // Both the target flow and the new content come from the request, and the manager receives
        // them in that order.
        flowDesignerManager.saveFlowXml(requestData.getPropertyValue("flowId"), requestData.getPropertyValue("flowContent"));
        // The success message with code "000000" is reached only when the save call returns
        // normally; an exception from the save propagates and no success message is built.
        return new DataModelAndView(new Message("000000", "保存流程配置文件成功！"));
    }

    /**
     * 格式化流程xml文件
     * @param request
     * @param response
     * @param requestData
     * @return 格式化后的内容
     */
    @RequestMapping
    @DataInfo(functionId = "93010115", text = "格式化流程配置文件", log = true)
    public DataModelAndView formatFlowXml(HttpServletRequest request, HttpServletResponse response,
                                                    DataIn<?> requestData) {
        // Only the submitted "flowContent" is used, so content can be formatted without first
        // being saved or tied to a flow.
        return new DataModelAndView(flowDesignerManager.formatFlowXml(requestData.getPropertyValue("flowContent"))
        		);
    }
    

    /**
     * 获取activiti标准格式XML
     * @param request
     * @param response
     * @param requestData
     * @return activiti标准格式XML
     */
    @RequestMapping
    @DataInfo(functionId = "93010116", text = "activiti标准格式XML", log = true)
    public DataModelAndView getFlowActivitiXml(HttpServletRequest request, HttpServletResponse response,
                                          DataIn<?> requestData) {
        // Name, caption and content are passed in that order, all taken from the request rather
        // than from a stored flow.
        return new DataModelAndView(flowDesignerManager.getFlowActivitiXml(requestData.getPropertyValue("flowName"),
        		requestData.getPropertyValue("flowCaption"),requestData.getPropertyValue("flowContent")));
    }
    

    /**
     * 获取流程关联表单
     * @param request
     * @param response
     * @param requestData
     * @return 流程关联表单
     */
    @RequestMapping
    @DataInfo(functionId = "93010117", text = "流程关联表单", log = true)
    public DataModelAndView getFlowForms(HttpServletRequest request, HttpServletResponse response,
                                                            DataIn<?> requestData) {
    	
        // Looks up forms by the "flowId" property alone.
        return new DataModelAndView(flowDesignerManager.getFlowForms(requestData.getPropertyValue("flowId")));
    }
}
