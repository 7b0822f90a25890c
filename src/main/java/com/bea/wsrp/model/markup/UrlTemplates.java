/*
 * Holds ten URL templates, plain and secure, for default, blocking-action, render, resource and
 * standalone URLs, set either through setters or from a DOM element. The Element constructor reads
 * eight templates from child elements of the same name, and reads the two standalone templates
 * from string properties inside extension wrappers. cookTemplates then fills gaps: null action,
 * render and resource templates take the default or secure default, and null standalone templates
 * take the matching blocking-action template. clone makes a shallow copy, which is enough because
 * every field is a String.
 */
package com.bea.wsrp.model.markup;

import com.bea.wsrp.util.DomUtils;

import java.io.Serializable;
import java.util.List;

import org.w3c.dom.Element;

public class UrlTemplates implements IUrlTemplates, Cloneable, Serializable {

    /**
     * Each field stays null until it is set or read from XML; cookTemplates treats null as missing
     * and replaces it with a fallback.
     */
    private String defaultTemplate;
    private String blockingActionTemplate;
    private String renderTemplate;
    private String resourceTemplate;
    private String secureDefaultTemplate;
    private String standaloneTemplate;
    private String secureBlockingActionTemplate;
    private String secureRenderTemplate;
    private String secureResourceTemplate;
    private String secureStandaloneTemplate;


    /**
     * Leaves every template null, so set at least the default and secure default before
     * cookTemplates; otherwise its asserts fail when assertions are enabled.
     */
    public UrlTemplates() {
    }

    /**
     * Copies each field, for use by clone when super.clone throws; the Strings are immutable, so
     * sharing them is enough.
     */
    private UrlTemplates(UrlTemplates that) {
        this.defaultTemplate = that.defaultTemplate;
        this.blockingActionTemplate = that.blockingActionTemplate;
        this.renderTemplate = that.renderTemplate;
        this.resourceTemplate = that.resourceTemplate;
        this.secureDefaultTemplate = that.secureDefaultTemplate;
        this.standaloneTemplate = that.standaloneTemplate;
        this.secureBlockingActionTemplate = that.secureBlockingActionTemplate;
        this.secureRenderTemplate = that.secureRenderTemplate;
        this.secureResourceTemplate = that.secureResourceTemplate;
        this.secureStandaloneTemplate = that.secureStandaloneTemplate;
    }

    /**
     * Each template comes from the child element of root with the matching name. A missing child
     * leaves that field null rather than empty, so cookTemplates can fill it later; for example, a
     * root with only defaultTemplate and renderTemplate children yields two set fields and eight
     * nulls.
     */
    public UrlTemplates(Element root) {
        Element element = DomUtils.getChildElement(root, "defaultTemplate");
        if (element != null) {
            this.defaultTemplate = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "blockingActionTemplate");
        if (element != null) {
            this.blockingActionTemplate = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "renderTemplate");
        if (element != null) {
            this.renderTemplate = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "resourceTemplate");
        if (element != null) {
            this.resourceTemplate = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "secureDefaultTemplate");
        if (element != null) {
            this.secureDefaultTemplate = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "secureBlockingActionTemplate");
        if (element != null) {
            this.secureBlockingActionTemplate = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "secureRenderTemplate");
        if (element != null) {
            this.secureRenderTemplate = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "secureResourceTemplate");
        if (element != null) {
            this.secureResourceTemplate = DomUtils.getTextContent(element);
        }
        // Standalone templates are not plain children: they come from extension elements filtered
        // to propertyWrapper, in the namespace that getExtensionNS finds for root.
        List<Element> extensions = DomUtils.findAllExtensionsElements(root);
        List<Element> extTemplates = DomUtils.filterExtensionElements(extensions, "propertyWrapper", DomUtils.getExtensionNS(root, "propertyWrapper"));
        for (Element extTemplate : extTemplates) {
            String name = extTemplate.getAttribute("name");
            // Only wrappers whose name attribute is wlp:extensions:portlet:urlTemplates are used;
            // any other wrapper is skipped.
            if ("wlp:extensions:portlet:urlTemplates".equals(name)) {
                // Only one stringProperty child is looked up per wrapper, so each wrapper supplies
                // at most one of the two standalone templates.
                element = DomUtils.getChildElement(extTemplate, "stringProperty");
                if (element != null) {
                    name = element.getAttribute("name");
                    // The property name picks the field, and any other name is ignored. A property
                    // without a value child leaves the field as it was, and a later matching
                    // wrapper overwrites an earlier one.
                    if ("wlp:extensions:portlet:url:standalone".equals(name)) {
                        Element valueElement = DomUtils.getChildElement(element, "value");
                        if (valueElement != null) {
                            this.standaloneTemplate = DomUtils.getTextContent(valueElement);
                        }
                    } else if ("wlp:extensions:portlet:url:secureStandalone".equals(name)) {
                        Element valueElement = DomUtils.getChildElement(element, "value");
                        if (valueElement != null) {
                            this.secureStandaloneTemplate = DomUtils.getTextContent(valueElement);
                        }
                    }
                }
            }
        }
    }

    public String getDefaultTemplate()
    {
        return this.defaultTemplate;
    }

    public void setDefaultTemplate(String _DefaultTemplate_)
    {
        this.defaultTemplate = _DefaultTemplate_;
    }

    public String getBlockingActionTemplate()
    {
        return this.blockingActionTemplate;
    }

    public void setBlockingActionTemplate(String _BlockingActionTemplate_)
    {
        this.blockingActionTemplate = _BlockingActionTemplate_;
    }

    public String getRenderTemplate()
    {
        return this.renderTemplate;
    }

    public void setRenderTemplate(String _RenderTemplate_)
    {
        this.renderTemplate = _RenderTemplate_;
    }

    public String getResourceTemplate()
    {
        return this.resourceTemplate;
    }

    public void setResourceTemplate(String _ResourceTemplate_)
    {
        this.resourceTemplate = _ResourceTemplate_;
    }

    public String getSecureDefaultTemplate()
    {
        return this.secureDefaultTemplate;
    }

    public void setSecureDefaultTemplate(String _SecureDefaultTemplate_)
    {
        this.secureDefaultTemplate = _SecureDefaultTemplate_;
    }

    public String getSecureBlockingActionTemplate()
    {
        return this.secureBlockingActionTemplate;
    }

    public void setSecureBlockingActionTemplate(String _SecureBlockingActionTemplate_)
    {
        this.secureBlockingActionTemplate = _SecureBlockingActionTemplate_;
    }

    public String getSecureRenderTemplate()
    {
        return this.secureRenderTemplate;
    }

    public void setSecureRenderTemplate(String _SecureRenderTemplate_)
    {
        this.secureRenderTemplate = _SecureRenderTemplate_;
    }

    public String getSecureResourceTemplate()
    {
        return this.secureResourceTemplate;
    }

    public void setSecureResourceTemplate(String _SecureResourceTemplate_)
    {
        this.secureResourceTemplate = _SecureResourceTemplate_;
    }

    public String getSecureStandaloneTemplate()
    {
        return this.secureStandaloneTemplate;
    }

    public void setSecureStandaloneTemplate(String _SecureStandaloneTemplate_)
    {
        this.secureStandaloneTemplate = _SecureStandaloneTemplate_;
    }

    public String getStandaloneTemplate()
    {
        return this.standaloneTemplate;
    }

    public void setStandaloneTemplate(String _StandaloneTemplate_)
    {
        this.standaloneTemplate = _StandaloneTemplate_;
    }

    /**
     * Object.clone does not throw here because the class implements Cloneable, so the catch branch
     * is a fallback that normally does not run. The covariant return type spares callers a cast.
     */
    public UrlTemplates clone() {
        try {
            return (UrlTemplates)super.clone();
        } catch (CloneNotSupportedException ignored) {
            return new UrlTemplates(this);
        }
    }

    /**
     * Fills null templates in place on the given object and returns that same object. Order
     * matters: blocking action is filled before standalone falls back to it. For example, with
     * only default D and secure default S set, blocking action, resource and render become D,
     * their secure forms become S, standalone becomes D and secure standalone becomes S.
     */
    public static IUrlTemplates cookTemplates(IUrlTemplates templates) {
        // A null argument throws NullPointerException here. Asserts only run when assertions are
        // enabled; without them a null default is copied in, and the field stays null.
        if (null == templates.getBlockingActionTemplate()) {
            assert templates.getDefaultTemplate() != null : "default template can not be null when the blockingAction template is null";
            templates.setBlockingActionTemplate(templates.getDefaultTemplate());
        }
        if (null == templates.getResourceTemplate()) {
            assert templates.getDefaultTemplate() != null : "default template can not be null when the resource template is null";
            templates.setResourceTemplate(templates.getDefaultTemplate());
        }
        if (null == templates.getRenderTemplate()) {
            assert templates.getDefaultTemplate() != null : "default template can not be null when the render template is null";
            templates.setRenderTemplate(templates.getDefaultTemplate());
        }
        if (null == templates.getSecureBlockingActionTemplate()) {
            assert templates.getSecureDefaultTemplate() != null : "secureDefault template can not be null when the secureBlockingAction template is null";
            templates.setSecureBlockingActionTemplate(templates.getSecureDefaultTemplate());
        }
        if (null == templates.getSecureResourceTemplate()) {
            assert templates.getSecureDefaultTemplate() != null : "secureDefault template can not be null when the secureResource template is null";
            templates.setSecureResourceTemplate(templates.getSecureDefaultTemplate());
        }
        if (null == templates.getSecureRenderTemplate()) {
            assert templates.getSecureDefaultTemplate() != null : "secureDefault template can not be null when the secureRender template is null";
            templates.setSecureRenderTemplate(templates.getSecureDefaultTemplate());
        }
        // Standalone falls back to the blocking-action template, which may itself have just been
        // filled from the default; a template set explicitly is never overwritten.
        if (null == templates.getStandaloneTemplate()) {
            templates.setStandaloneTemplate(templates.getBlockingActionTemplate());
        }
        // Secure standalone follows the secure blocking-action template the same way, with no
        // assert; if that template is still null, this one stays null.
        if (null == templates.getSecureStandaloneTemplate()) {
            templates.setSecureStandaloneTemplate(templates.getSecureBlockingActionTemplate());

        }
        // Returns the argument itself, so the caller's object has already changed when the result
        // is used.
        return templates;
    }

}
