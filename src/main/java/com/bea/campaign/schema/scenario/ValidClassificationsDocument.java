package com.bea.campaign.schema.scenario;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;

/**
 * A document containing one validclassifications element.
 *
 * This is a complex type.
 */
public interface ValidClassificationsDocument extends XmlObject
{
  /**
   * Resolved once, when this interface is first initialized, through this interface's own class
   * loader. If the type system cannot be found there, this interface cannot be used.
   */
  public static final SchemaType type = (SchemaType)
      XmlBeans.typeSystemForClassLoader(ValidClassificationsDocument.class.getClassLoader(), 
      "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("validclassifications3db4doctype");
    
  /**
   * Gets the "validclassifications" element
   */
  ValidClassificationsDocument.ValidClassifications getValidClassifications();
  
  /**
   * Sets the "validclassifications" element
   */
  void setValidClassifications(ValidClassificationsDocument.ValidClassifications validClassifications);
  
  /**
   * Appends and returns a new empty "validclassifications" element
   */
  ValidClassificationsDocument.ValidClassifications addNewValidClassifications();
  
  /**
   * An XML validclassifications element.
   *
   * This is a complex type.
   */
  public interface ValidClassifications extends XmlObject
  {
    /**
     * Resolved from the same type system as the document type. Classification values are exposed
     * as LongString rather than plain XmlString.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(ValidClassifications.class.getClassLoader(), 
        "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("validclassifications88ccelemtype");
      
    /**
     * Gets array of all "classification" elements
     */
    java.lang.String[] getClassificationArray();
    
    /**
     * Gets ith "classification" element
     */
    java.lang.String getClassificationArray(int i);
    
    /**
     * Gets (as xml) array of all "classification" elements
     */
    LongString[] xgetClassificationArray();
    
    /**
     * Gets (as xml) ith "classification" element
     */
    LongString xgetClassificationArray(int i);
    
    /**
     * Returns number of "classification" element
     */
    int sizeOfClassificationArray();
    
    /**
     * Sets array of all "classification" element
     */
    void setClassificationArray(java.lang.String[] classificationArray);
    
    /**
     * Sets ith "classification" element
     */
    void setClassificationArray(int i, java.lang.String classification);
    
    /**
     * Sets (as xml) array of all "classification" element
     */
    void xsetClassificationArray(LongString[] classificationArray);
    
    /**
     * Sets (as xml) ith "classification" element
     */
    void xsetClassificationArray(int i, LongString classification);
    
    /**
     * Inserts the value as the ith "classification" element
     */
    void insertClassification(int i, java.lang.String classification);
    
    /**
     * Appends the value as the last "classification" element
     */
    void addClassification(java.lang.String classification);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "classification" element
     */
    LongString insertNewClassification(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "classification" element
     */
    LongString addNewClassification();
    
    /**
     * Removes the ith "classification" element
     */
    void removeClassification(int i);
    
    /**
     * Gets the "logic" attribute
     */
    com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic.Enum getLogic();
    
    /**
     * Gets (as xml) the "logic" attribute
     */
    com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic xgetLogic();
    
    /**
     * Sets the "logic" attribute
     */
    void setLogic(com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic.Enum logic);
    
    /**
     * Sets (as xml) the "logic" attribute
     */
    void xsetLogic(com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic logic);
    
    /**
     * An XML logic attribute.
     *
     * This is an atomic type that is a restriction of org.apache.xmlbeans.XmlString.
     */
    public interface Logic extends XmlString
    {
      /**
       * The logic attribute's type is a string restricted to the enumerated values below. This
       * handle resolves it within the same type system as the document.
       */
      public static final SchemaType type = (SchemaType)
          XmlBeans.typeSystemForClassLoader(Logic.class.getClassLoader(), 
          "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("logic6d46attrtype");
        
      /**
       * Returns the attribute value as one of the Enum singletons, so it can be compared with ==
       * against AND or OR.
       */
      org.apache.xmlbeans.StringEnumAbstractBase enumValue();
      /**
       * Takes an enum value; AND and OR below are the values this type defines.
       */
      void set(org.apache.xmlbeans.StringEnumAbstractBase e);
      
      /**
       * Taken from Enum.table, so these are the same instances that forString and forInt return;
       * == comparison depends on that.
       */
      static final Enum AND = Enum.forString("and");
      static final Enum OR = Enum.forString("or");
      
      /**
       * Mirrors Enum's int codes so a switch can use either set: 1 for and, 2 for or.
       */
      static final int INT_AND = Enum.INT_AND;
      static final int INT_OR = Enum.INT_OR;
      
      /**
       * Enumeration value class for com.bea.campaign.schema.scenario.ValidClassificationsDocument$ValidClassifications$Logic.
       * These enum values can be used as follows:
       * <pre>
       * enum.toString(); // returns the string value of the enum
       * enum.intValue(); // returns an int value, useful for switches
       * // e.g., case Enum.INT_AND
       * Enum.forString(s); // returns the enum value for a string
       * Enum.forInt(i); // returns the enum value for an int
       * </pre>
       * Enumeration objects are immutable singleton objects that
       * can be compared using == object equality. They have no
       * public constructor. See the constant declarations
       * within this class for all the valid values.
       */
      static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase
      {
        /**
         * Returns the enum value for a string, or null if none.
         */
        public static Enum forString(java.lang.String s)
          { return (Enum)table.forString(s); }
        /**
         * Returns the enum value corresponding to an int, or null if none.
         */
        public static Enum forInt(int i)
          { return (Enum)table.forInt(i); }
        
        /**
         * Private, so the only instances are the two in table. A new value needs both a table
         * entry and a matching INT_ constant here and in Logic.
         */
        private Enum(java.lang.String s, int i)
          { super(s, i); }
        
        /**
         * The int codes must stay unique and match the entries in table. forInt maps a code back
         * through the table and returns null for any other code, such as 0 or 3.
         */
        static final int INT_AND = 1;
        static final int INT_OR = 2;
        
        /**
         * Lists every allowed value once. forString("and") yields the entry with code 1, and
         * forString returns null for any string not listed here.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
          new org.apache.xmlbeans.StringEnumAbstractBase.Table
        (
          new Enum[]
          {
            new Enum("and", INT_AND),
            new Enum("or", INT_OR),
          }
        );
        /**
         * Part of the serialized form; changing it makes values written earlier fail to
         * deserialize.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Replaces a deserialized copy with the singleton for its int code, so == comparison still
         * holds after Java serialization.
         */
        private java.lang.Object readResolve() { return forInt(intValue()); } 
      }
      
      /**
       * A factory class with static methods for creating instances
       * of this type.
       */
      public static final class Factory
      {
        /**
         * Converts obj to a value of this attribute type that belongs to no document. obj is
         * handed to type.newValue unchanged.
         */
        public static com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic newValue(java.lang.Object obj) {
          return (com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic) type.newValue( obj ); }
        
        /**
         * Creates a logic value with no enumeration value set yet; it goes through the thread
         * context class loader.
         */
        public static com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic newInstance() {
          return (com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic.type, null ); }
        
        public static com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic newInstance(XmlOptions options) {
          return (com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic.type, options ); }
        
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
       * Creates a validclassifications element that belongs to no document.
       * addNewValidClassifications builds one inside a document instead.
       */
      public static com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications newInstance() {
        return (com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.type, null );
      }
      
      public static com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications newInstance(XmlOptions options) {
        return (com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.type, options );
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
     * Goes through the thread context class loader, while type came from this interface's loader,
     * so the context loader must see the schema types too.
     */
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument newInstance() {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    /**
     * Null options behave like the no-argument form.
     */
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument newInstance(XmlOptions options) {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().newInstance( com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    /** @param xmlAsString the string value to parse */
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.lang.String xmlAsString) throws XmlException {
      // Throws XmlException for text that is not well-formed or whose root is not this document
      // type. Content, such as a logic value other than and or or, is not checked here; call
      // validate() on the result for that.
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    /** @param file the file from which to load an xml document */
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.io.File file) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( file, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( file, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    /**
     * Opens and reads the URL here, which can block on network access.
     */
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.net.URL u) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( u, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( u, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( is, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( is, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.io.Reader r) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( r, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( r, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( sr, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( sr, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(org.w3c.dom.Node node) throws XmlException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( node, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( node, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    /**
     * The XMLInputStream overloads also pass on XMLStreamException from the underlying stream.
     */
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( xis, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static com.bea.campaign.schema.scenario.ValidClassificationsDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (com.bea.campaign.schema.scenario.ValidClassificationsDocument) XmlBeans.getContextTypeLoader().parse( xis, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    /**
     * Returns a stream that checks its events against this document type while they are read,
     * without building an object tree.
     */
    public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, null );
    }
    
    public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.bea.campaign.schema.scenario.ValidClassificationsDocument.type, options );
    }
    
    private Factory() { } // No instance of this class allowed
  }
}
