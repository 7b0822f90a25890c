/*
 * Exercises XMLBeans-generated document types of the math expression, rule extension and scenario
 * schemas. One test parses the same cos document from every Factory.parse source. Another builds
 * each document type, validates it and round-trips its text, and others check validation failures
 * and the refusal of other root elements. The last ones cover the cos and atan2 documents read as
 * MethodDocument, and the logic enumeration and classification array of valid-classifications.
 */
package com.bea.p13n.expression.schema;

import static org.junit.Assert.*;

import com.bea.campaign.schema.scenario.LongString;
import com.bea.campaign.schema.scenario.ScenarioRulesetLinkDocument;
import com.bea.campaign.schema.scenario.ValidClassificationsDocument;
import com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications;
import com.bea.campaign.schema.scenario.ValidClassificationsDocument.ValidClassifications.Logic;
import com.bea.p13n.expression.schema.math.*;
import com.bea.p13n.rules.schema.extensions.*;
import com.bea.p13n.rules.schema.extensions.AddCatalogQueryObjectDocument.AddCatalogQueryObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.junit.Test;
import org.xml.sax.InputSource;

public class SchemaDocumentsTest {
  /**
   * Binds the prefix m to the math 1.0.1 namespace; it is appended inside a start tag.
   */
  static final String M = " xmlns:m='http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1'";
  /**
   * A cos element holding one atan element.
   */
  static final String COS = "<m:cos" + M + "><m:atan/></m:cos>";
  /**
   * Valid classifications with logic 'or' and two classifications; the tests derive invalid
   * variants from it by string replacement.
   */
  static final String VC = "<valid-classifications xmlns='http://www.bea.com/servers/campaign/xsd/scenario/1.1.1'"
      + " logic='or'><classification>gold</classification><classification>silver</classification></valid-classifications>";

  @Test
  public void parsesFromEverySource() throws Exception {
    File f = File.createTempFile("cos", ".xml");
    f.deleteOnExit();
    Files.write(f.toPath(), COS.getBytes("UTF-8"));
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Without namespace awareness the DOM would not map the m: prefix to its namespace, and the
    // DOM parse would not yield a cos document.
    dbf.setNamespaceAware(true);
    CosDocument s = CosDocument.Factory.parse(COS);
    for (CosDocument d : new CosDocument[]{s, CosDocument.Factory.parse(f),
        CosDocument.Factory.parse(new ByteArrayInputStream(COS.getBytes("UTF-8"))),
        CosDocument.Factory.parse(new StringReader(COS)),
        CosDocument.Factory.parse(dbf.newDocumentBuilder().parse(new InputSource(new StringReader(COS)))),
        CosDocument.Factory.parse(s.newXMLInputStream())}) {
      assertTrue(d.validate());
      assertEquals("atan", d.getCos().getDomNode().getFirstChild().getLocalName());
    }
  }

  @Test
  public void buildsChangesAndReadsBackEachDocument() throws Exception {
    CosDocument cos = CosDocument.Factory.newInstance();
    // cos's content is set from the parsed atan document, so the cos element gets one atan child.
    cos.addNewCos().set(AtanDocument.Factory.parse("<m:atan" + M + "/>"));
    AtanDocument atan = AtanDocument.Factory.newInstance();
    // The atan document copies cos's content, so its atan element also holds an atan child, which
    // is read back at the end of the test.
    atan.setAtan(cos.getCos());
    CeilDocument ceil = CeilDocument.Factory.newInstance();
    ceil.addNewCeil();
    Atan2Document atan2 = Atan2Document.Factory.newInstance();
    // Gives atan2 a ceil child, which is read back at the end of the test.
    atan2.addNewAtan2().set(ceil);
    AddCapabilityObjectDocument cap = AddCapabilityObjectDocument.Factory.newInstance();
    cap.addNewAddCapabilityObject().setName("role");
    cap.getAddCapabilityObject().setValue("admin");
    AddClassificationObjectDocument cls = AddClassificationObjectDocument.Factory.newInstance();
    cls.addNewAddClassificationObject().setName("gold");
    AddCatalogQueryObjectDocument q = AddCatalogQueryObjectDocument.Factory.newInstance();
    q.addNewAddCatalogQueryObject().setCatalogManagerName("cm");
    // keyword is never set, so isSetKeyword is false after reparsing.
    q.getAddCatalogQueryObject().setMaxResults(5);
    ScenarioRulesetLinkDocument link = ScenarioRulesetLinkDocument.Factory.newInstance();
    link.addNewScenarioRulesetLink().setRulesetId("r1");
    ValidClassificationsDocument vc = ValidClassificationsDocument.Factory.newInstance();
    vc.addNewValidClassifications().setLogic(Logic.AND);
    for (XmlObject d : new XmlObject[]{cos, atan, ceil, atan2, cap, cls, q, link, vc}) {
      assertTrue(d.xmlText(), d.validate());
      // Reparsing the text through the untyped factory gives identical text.
      assertEquals(d.xmlText(), XmlObject.Factory.parse(d.xmlText(), null).xmlText());
    }
    assertEquals("atan", AtanDocument.Factory.parse(atan.xmlText()).getAtan().getDomNode().getFirstChild().getLocalName());
    assertEquals("ceil", Atan2Document.Factory.parse(atan2.xmlText()).getAtan2().getDomNode().getFirstChild().getLocalName());
    assertEquals("admin", AddCapabilityObjectDocument.Factory.parse(cap.xmlText()).getAddCapabilityObject().getValue());
    assertEquals("gold", AddClassificationObjectDocument.Factory.parse(cls.xmlText()).getAddClassificationObject().getName());
    assertEquals("r1", ScenarioRulesetLinkDocument.Factory.parse(link.xmlText()).getScenarioRulesetLink().getRulesetId());
    AddCatalogQueryObject o = AddCatalogQueryObjectDocument.Factory.parse(q.xmlText()).getAddCatalogQueryObject();
    assertEquals(5, o.getMaxResults());
    assertFalse(o.isSetKeyword());
    // After unsetting, the optional max-results reports as not set.
    o.unsetMaxResults();
    assertFalse(o.isSetMaxResults());
  }

  @Test
  public void validationRefusesWhatTheSchemaForbids() throws Exception {
    AddCatalogQueryObjectDocument q = AddCatalogQueryObjectDocument.Factory.newInstance();
    q.addNewAddCatalogQueryObject().setKeyword("k");
    assertFalse(q.validate()); // catalog-manager-name is required
    // 'xor' is outside the logic enumeration, and a document with no logic attribute does not
    // validate either.
    assertFalse(ValidClassificationsDocument.Factory.parse(VC.replace("'or'", "'xor'")).validate());
    assertFalse(ValidClassificationsDocument.Factory.parse(VC.replace(" logic='or'", "")).validate());
    // The validating stream raises XMLStreamException while it is iterated over the 'xor'
    // document, so reaching fail means no error was raised.
    XMLInputStream in = ValidClassificationsDocument.Factory.newValidatingXMLInputStream(
        ValidClassificationsDocument.Factory.parse(VC.replace("'or'", "'xor'")).newXMLInputStream());
    try {
      while (in.hasNext()) {
        in.next();
      }
      fail();
    } catch (XMLStreamException expected) {
    }
  }

  @Test
  public void refusesAnotherRootElement() throws Exception {
    // Atan and sin roots are refused by CosDocument's parser with XmlException, and a root of
    // another scenario type is refused in the same way.
    for (String xml : new String[]{"<m:atan" + M + "/>", "<m:sin" + M + "/>"}) {
      try {
        CosDocument.Factory.parse(xml);
        fail(xml);
      } catch (XmlException expected) {
      }
    }
    try {
      ValidClassificationsDocument.Factory.parse(VC.replace("valid-classifications", "scenario-ruleset-link"));
      fail();
    } catch (XmlException expected) {
    }
  }

  @Test
  public void cosChildReadAsMethodIsUnaryOperator() throws Exception {
    // A CosDocument is a MethodDocument, and its method is a UnaryOperator; atan2 parsed through
    // MethodDocument's factory comes back as an Atan2Document whose method is a BinaryOperator.
    MethodDocument doc = CosDocument.Factory.parse(COS);
    assertTrue(doc.getMethod() instanceof UnaryOperator);
    MethodDocument any = MethodDocument.Factory.parse("<m:atan2" + M + "/>");
    assertTrue(any instanceof Atan2Document);
    assertTrue(any.getMethod() instanceof BinaryOperator);
    doc.setMethod(CeilDocument.Factory.parse("<m:ceil" + M + "/>").getCeil());
    assertEquals("cos", doc.getMethod().getDomNode().getLocalName()); // the child keeps its name
  }

  @Test
  public void logicEnumAndClassificationList() throws Exception {
    ValidClassifications v = ValidClassificationsDocument.Factory.parse(VC).getValidClassifications();
    assertEquals(Logic.OR, v.getLogic());
    // The enum's intValue is the INT_OR constant.
    assertEquals(Logic.INT_OR, v.getLogic().intValue());
    assertArrayEquals(new String[]{"gold", "silver"}, v.getClassificationArray());
    // Each classification is typed as LongString.
    assertTrue(v.xgetClassificationArray(0) instanceof LongString);
    v.setLogic(Logic.Enum.forString("and"));
    // Trace: [gold, silver] becomes [bronze, gold, silver] after the insert, then [bronze, gold]
    // after removing index 2, so the size is 2.
    v.insertClassification(0, "bronze");
    v.removeClassification(2);
    assertEquals(2, v.sizeOfClassificationArray());
    // Reparses from the owning DOM document to read the changes back.
    ValidClassifications back = ValidClassificationsDocument.Factory.parse(v.getDomNode().getOwnerDocument())
        .getValidClassifications();
    assertEquals(Logic.AND, back.getLogic());
    assertArrayEquals(new String[]{"bronze", "gold"}, back.getClassificationArray());
    // forString gives null for a string outside the enumeration.
    assertNull(Logic.Enum.forString("xor"));
  }
}
