/*
 * Binds XML documents whose root is a scenariorulesetlink element to typed Java objects through
 * Apache XmlBeans. The outer interface stands for the whole document and exposes its single root
 * element. The nested interface stands for that element and carries one ruleset id, readable
 * either as a plain String or as an XmlString node. Each interface resolves its SchemaType once
 * from the same compiled type system, and each Factory passes that type to the context type loader
 * to create or parse instances. A typical read is Factory.parse, then getScenarioRulesetLink, then
 * getRulesetId. A new document is built with newInstance, then addNewScenarioRulesetLink, then
 * setRulesetId.
 */
package com.bea.campaign.schema.scenario;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * A document containing one scenariorulesetlink element.
 *
 * This is a complex type.
 */
public interface ScenarioRulesetLinkDocument extends XmlObject
{
  /**
   * Resolved when the interface is first initialized, by loading the compiled type system through
   * this interface's own class loader and looking up the document type by its handle. Every method
   * of the outer Factory passes this value to the type loader, so all creation and parsing of
   * documents depends on it.
   */
  public static final SchemaType type = (SchemaType)
      XmlBeans.typeSystemForClassLoader(ScenarioRulesetLinkDocument.class.getClassLoader(), 
      "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("scenariorulesetlink6852doctype");
    
  /**
   * Gets the "scenariorulesetlink" element
   */
  ScenarioRulesetLinkDocument.ScenarioRulesetLink getScenarioRulesetLink();
  
  /**
   * Sets the "scenariorulesetlink" element
   */
  void setScenarioRulesetLink(ScenarioRulesetLinkDocument.ScenarioRulesetLink scenarioRulesetLink);
  
  /**
   * Appends and returns a new empty "scenariorulesetlink" element
   */
  ScenarioRulesetLinkDocument.ScenarioRulesetLink addNewScenarioRulesetLink();
  
  /**
   * An XML scenariorulesetlink element.
   *
   * This is a complex type.
   */
  public interface ScenarioRulesetLink extends XmlObject
  {
    /**
     * Looked up in the same type system as the document type, but under its own handle. Instances
     * of this type are bare elements rather than whole documents. getRulesetId gives the text as a
     * Java String, while xgetRulesetId gives the XmlString node itself.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(ScenarioRulesetLink.class.getClassLoader(), 
        "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("scenariorulesetlink6408elemtype");
      
    /**
     * Gets the ruleset id
     */
    java.lang.String getRulesetId();
    
    /**
     * Gets (as xml) the ruleset id
     */
    org.apache.xmlbeans.XmlString xgetRulesetId();
    
    /**
     * Sets the ruleset id
     */
    void setRulesetId(java.lang.String rulesetId);
    
    /**
     * Sets (as xml) the ruleset id
     */
    void xsetRulesetId(org.apache.xmlbeans.XmlString rulesetId);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
      /**
       * Creates an empty, detached element with default options. It goes through the type loader
       * of the current thread's context class loader, not the class loader that resolved type.
       */
      public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.ScenarioRulesetLink newInstance() {
        return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.ScenarioRulesetLink) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.ScenarioRulesetLink.type, null );
      }
      
      /**
       * Same call as the no-argument form except for the options, so passing null here gives
       * exactly the no-argument result.
       */
      public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.ScenarioRulesetLink newInstance(XmlOptions options) {
        return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.ScenarioRulesetLink) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.ScenarioRulesetLink.type, options );
      }
      
      private Factory() { } // No instance of this class allowed
    }
  }
  
  /**
   * A factory class with static methods for creating instances
   * of this type.
   */
  
  public static final class Factory
  {
    /**
     * Starts an empty document with no root element yet. Add the root with
     * addNewScenarioRulesetLink or setScenarioRulesetLink before setting a ruleset id on it.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument newInstance() {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    /**
     * The options are forwarded unchanged to the loader; null behaves as the no-argument overload.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument newInstance(XmlOptions options) {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /** @param xmlAsString the string value to parse */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.lang.String xmlAsString) throws XmlException {
      // Parses the whole string as XML text with default options, giving the document type as the
      // expected type. Malformed input raises XmlException. The result is cast to this interface,
      // so any other object from the loader would raise ClassCastException.
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    /**
     * Each overload that takes XmlOptions forwards them unchanged, and each option-free overload
     * is the same call with null options.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /** @param file the file from which to load an xml document */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.io.File file) throws XmlException, java.io.IOException {
      // Reads the document from a file, so access problems surface as IOException and bad content
      // as XmlException.
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( file, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( file, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /**
     * Fetches and parses the resource the URL points to, so connection or access failures surface
     * as IOException.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.net.URL u) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( u, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( u, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /**
     * Reads raw bytes, which leaves character decoding to the parser.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( is, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( is, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /**
     * Reads characters that the Reader has already decoded, so the text is not decoded again by
     * the parser.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.io.Reader r) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( r, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( r, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /**
     * Builds the document from a caller-supplied StAX reader; unlike the file, URL and stream
     * forms, it declares only XmlException.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( sr, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( sr, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /**
     * Converts an existing DOM node into a typed document instead of parsing text.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(org.w3c.dom.Node node) throws XmlException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( node, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( node, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /**
     * Accepts an XmlBeans XMLInputStream of events, so errors from that stream are declared as
     * XMLStreamException alongside XmlException.
     */
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( xis, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument) XmlBeans.getContextTypeLoader().parse( xis, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    /**
     * Builds no object. Returns a stream over the given events that validates them against the
     * document type as they are read; this overload passes null options.
     */
    public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, null );
    }
    
    public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument.type, options );
    }
    
    private Factory() { } // No instance of this class allowed
  }
}
