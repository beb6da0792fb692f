/*
 * Builds the model for the flow form designer page. It derives a lookup path from the flow id,
 * form type and form key, and fetches the form stored under that path. When no such form exists,
 * it creates and saves one first. It then puts the form's id, its caption and the widget property
 * group descriptions as JSON into the model.
 */
package com.braranex.framework.workflow.web.attr;

import com.braranex.designer.form.widget.WidgetFactory;
import com.braranex.framework.core.form.FormService;
import com.braranex.framework.core.form.IForm;
import com.braranex.framework.core.web.AbstractPageModel;
import com.braranex.framework.core.web.IPageModel;
import com.braranex.framework.core.web.controller.DataIn;
import com.braranex.framework.util.PojoMapper;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.ui.ModelMap;

@Component("workflow.flow")
public class FlowPageModel extends AbstractPageModel implements IPageModel {
    /**
     * The form service used both to find an existing form and to create and save a new one.
     */
    @Autowired
    private FormService<IForm> formManager;
    /**
     * 表单设计
     * @param request
     * @param requestData
     * @return 模型对象
     */
    public ModelMap formDesigner(HttpServletRequest request, DataIn<?> requestData) {
        ModelMap model = new ModelMap();
        
        String flowId = requestData.getPropertyValue("flowId");
        String formKey = requestData.getPropertyValue("formKey");
        String formType = requestData.getPropertyValue("formType");
        // For example, flowId "f1", formType "start" and formKey "apply" give
        // "flow:f1/start:apply".
        String findPath = new StringBuilder("flow:").append(flowId).append("/")
        		.append(formType).append(":").append(formKey).toString();
        IForm form = formManager.getFormByFindPath(findPath);
        // A missing form is created and saved with this path, so the next request for the same
        // flow, type and key finds it instead of creating another.
        if (form == null) {
            form = BeanUtils.instantiate(formManager.getFormClazz());
            form.setFindPath(findPath);
            form.setFormCode(formKey);
            form.setFormCaption(new StringBuilder("流程表单[").append(formKey).append("]").toString());
            // Reassigning to the saved result means the form id put in the model below comes from
            // what the service returned.
            form = formManager.saveForm(form);
        }

        model.addAttribute("formId", form.getFormId());
        model.addAttribute("formCaption", form.getFormCaption());
        // The widget descriptions are sent as a JSON string, not as objects.
        model.addAttribute("propertyGroupDescs",
                PojoMapper.toJson(WidgetFactory.getInstance().getPropertyGroupDescs(), false));
        return model;
    }
}
