/*
 * Turns a portlet's declared processing events and public render parameters into subscription
 * records, then registers them with an event manager. The constructor reads the portlet info and
 * the container's alias map and parameter map once. It expands each supported event into entries:
 * one typed entry plus a custom-event entry when the type is not custom, and more entries for
 * aliases of a different event type. Each known public render parameter becomes a shared-parameter
 * entry. subscribe later turns every stored entry into a PortletBasedSubscription, and both lists
 * stay null when the portlet declares nothing of that kind.
 */
package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.events.internal.CustomEventType;
import com.bea.netuix.events.internal.EventType;
import com.bea.netuix.events.internal.EventTypeHelper;
import com.bea.netuix.events.internal.SharedParameterEventType;
import com.bea.netuix.events.manager.EventListener;
import com.bea.netuix.events.manager.EventManager;
import com.bea.netuix.events.manager.PortletBasedSubscription;
import com.bea.netuix.servlets.controls.portlet.events.FireJavaPortletEventDecorator;
import com.bea.netuix.servlets.controls.portlet.events.SharedParameterEventDecorator;
import com.bea.portlet.container.AppContainer;
import com.bea.portlet.container.descriptor.PublicRenderParameterDescriptor;
import com.bea.portlet.context.PortletInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class JavaPortletSubscriptionInfo
{
  /**
   * Event types keyed by their fixed QName; only used to expand wildcard subscriptions into
   * concrete ones.
   */
  private static final Map EVENT_TYPES_BY_FIXED_NAME = EventTypeHelper.getEventTypesByFixedName();
  private static final EventType SHARED_PARAM_EVENT_TYPE = SharedParameterEventType.getInstance();
  private static final EventType CUSTOM_EVENT_TYPE = CustomEventType.getInstance();
  /**
   * Parameter descriptors keyed by identifier string, looked up for each public render parameter
   * the portlet supports.
   */
  private Map publicRenderParamsById;

  /**
   * Null when the portlet declares no processing events; addAliases also appends entries here
   * while the constructor is still filling it.
   */
  private ArrayList eventSubscriptions;
  /**
   * Null when getSupportedPublicRenderParameters returns null; entries here always use the
   * shared-parameter event type.
   */
  private ArrayList publicParameterSubscriptions;

  public JavaPortletSubscriptionInfo(PortletInfo ctx, AppContainer appContainer)
  {
    Map eventAliasMap = appContainer.getEventAliasMap();
    publicRenderParamsById = appContainer.getPublicRenderParameterMapByIdentifier();
    eventSubscriptions = null;
    publicParameterSubscriptions = null;

    QName eventName = null;
    EventSubscriptionInfo esub = null;

    QName[] supportedEvents = ctx.getSupportedProcessingEvents();
    if (supportedEvents != null)
    {
      eventSubscriptions = new ArrayList();
      for (QName element : supportedEvents)
      {
        boolean wildcard = false;
        String wildcardMatchingLocalPart = null;
        eventName = element;
        // A local part ending in "." is a wildcard, used with its dot as a prefix. For example,
        // "order." matches "order.placed" in the same namespace.
        if (eventName.getLocalPart().endsWith("."))
        {
          wildcard = true;

          // find subscribable events that match the wildcard first...
          String namespace = eventName.getNamespaceURI();
          String localPart = eventName.getLocalPart();
          wildcardMatchingLocalPart = localPart;
          // Every fixed-name event in the same namespace whose local part starts with the prefix
          // gets its own non-wildcard entry with that fixed type.
          Iterator it = EVENT_TYPES_BY_FIXED_NAME.keySet().iterator();
          QName fixedName = null;
          while (it.hasNext())
          {
            fixedName = (QName) it.next();
            if (fixedName.getNamespaceURI().equals(namespace) && fixedName.getLocalPart().startsWith(wildcardMatchingLocalPart))
            {
              esub = new EventSubscriptionInfo(fixedName,
                      (EventType) EVENT_TYPES_BY_FIXED_NAME.get(fixedName));
              eventSubscriptions.add(esub);
            }
          }

          // now we add for the wildcard event name, and potentially a new
          // subscription for supporting the subscription as a custom event
          QName wildcardMatchingQName = new QName(eventName.getNamespaceURI(), wildcardMatchingLocalPart);
          // The type for the wildcard name itself is looked up by EventTypeHelper from the prefix
          // QName.
          esub = new EventSubscriptionInfo(wildcardMatchingQName, wildcard);
          // For a non-custom type the typed entry is stored now and esub is replaced by a
          // custom-type entry for the same name. Only that second entry receives aliases below and
          // is added at the end of the loop, so a non-custom subscription yields two entries and a
          // custom one yields one.
          if (esub.isCustomEvent() == false)
          {
            eventSubscriptions.add(esub);
            // now construct the additional custom event subscription..
            esub = new EventSubscriptionInfo(wildcardMatchingQName, CUSTOM_EVENT_TYPE, wildcard);
          }
        }
        else //non-wildcard subscription
        {
          esub = new EventSubscriptionInfo(eventName, wildcard);
          if (esub.isCustomEvent() == false)
          {
            eventSubscriptions.add(esub);
            // now construct the additional custom event subscription..
            esub = new EventSubscriptionInfo(eventName, CUSTOM_EVENT_TYPE, wildcard);
          }
        }
        
        //cycle through the event alias map--finding the aliases of any
        //event definitions that match the subscription
        if (wildcard)
        {
          // A wildcard collects aliases from every event definition in the same namespace whose
          // name starts with the prefix, each resolved under that definition's own name.
          Iterator it = eventAliasMap.keySet().iterator();
          while (it.hasNext())
          {
            QName eventDefinitionName = (QName) it.next();
            if (eventName.getNamespaceURI().equals(eventDefinitionName.getNamespaceURI()) && eventDefinitionName.getLocalPart().startsWith(wildcardMatchingLocalPart))
            {
              // addAliases may append alias-only entries to eventSubscriptions, so those appear in
              // the list before esub itself.
              esub.addAliases(eventDefinitionName, (QName[]) eventAliasMap.get(eventDefinitionName));
            }
          }
        }
        else
        {
          // Exact-name lookup; a name with no alias-map entry gets no aliases.
          QName[] aliases = (QName[]) eventAliasMap.get(eventName);
          if (aliases != null)
          {
            esub.addAliases(eventName, aliases);
          }
        }

        eventSubscriptions.add(esub);
      } //finished processing all user-specified subscriptions...
    } //of if(supportedEvents != null)...

    //setup public parameter subscriptions...
    Set prps = ctx.getSupportedPublicRenderParameters();
    if (prps != null)
    {
      publicParameterSubscriptions = new ArrayList();
      Iterator iter = prps.iterator();
      String prpIdentifier = null;
      PublicRenderParameterDescriptor prpDesc = null;
      while (iter.hasNext())
      {
        prpIdentifier = (String) iter.next();
        prpDesc = (PublicRenderParameterDescriptor) publicRenderParamsById.get(prpIdentifier);
        // Identifiers with no descriptor in the container's map are skipped without a
        // subscription.
        if (prpDesc == null)
        {
          continue;
        }
        // The entry is named by the descriptor's QName, while paramId keeps the identifier so
        // subscribe can map one to the other on the portlet.
        esub = new EventSubscriptionInfo(prpDesc.getName(), SHARED_PARAM_EVENT_TYPE);
        esub.paramId = prpIdentifier;
        QName[] aliases = prpDesc.getAliases();
        if ((aliases != null) && (aliases.length > 0))
        {
          // The one-argument addAliases attaches all aliases under the parameter name without
          // checking their event types.
          esub.addAliases(aliases);
        }
        publicParameterSubscriptions.add(esub);
      }
    }
  }

  /**
   * Uses the event manager of the portlet's own context, wraps the portlet in a
   * FireJavaPortletEventDecorator, and includes alias subscriptions.
   */
  public void subscribe(JavaPortlet subscriber)
  {
    subscribe(subscriber.getContext().getEventManager(), new FireJavaPortletEventDecorator(subscriber), subscriber, true);
  }

  /**
   * With addAliases false, entries created only for aliases are skipped and no alias mappings are
   * attached to the rest. With a null subscriber, event subscriptions get no source labels and
   * shared-parameter subscriptions are not registered at all. Each call builds new subscription
   * objects from the stored entries.
   */
  public void subscribe(EventManager eventManager, EventListener eventHandler, JavaPortlet subscriber, boolean addAliases)
  {
    if (eventSubscriptions != null)
    {
      EventSubscriptionInfo esi = null;
      PortletBasedSubscription sub = null;
      ListIterator iter = eventSubscriptions.listIterator();
      while (iter.hasNext())
      {
        esi = (EventSubscriptionInfo) iter.next();
        if (addAliases == false && esi.aliasAddedSubscription == true)
        {
          continue;
        }
        sub = new PortletBasedSubscription(esi.eventType, esi.wildcard, true, true);
        sub.setSubscriptionName(esi.eventName);
        sub.setEventDescriptor(esi.eventName.getLocalPart());
        //only configure source isolation preferences if the subscriber is a java portlet
        //note: we only set the fromSelfInstanceOnly preference if the eventType declares the preference.
        if (subscriber != null && esi.eventType.getDefaultFromSelfInstanceOnly())
        {
          // Source labels are added only when a subscriber is given and the event type reports
          // getDefaultFromSelfInstanceOnly.
          sub.addSourceDefinitionLabel(subscriber.getDefinitionLabel());
          sub.addSourceInstanceLabel(subscriber.getInstanceLabel());
        }

        if (addAliases && esi.subscriptionAliases != null)
        {
          ListIterator aliasIter = esi.subscriptionAliases.listIterator();
          AliasMappingInfo ami;
          while (aliasIter.hasNext())
          {
            ami = (AliasMappingInfo) aliasIter.next();
            sub.addAliases(ami.resolutionName, ami.aliases);
          }
        }
        eventManager.subscribe(sub, eventHandler);
      }
    }

    if (subscriber != null && publicParameterSubscriptions != null)
    {
      EventSubscriptionInfo esi = null;
      PortletBasedSubscription sub = null;
      // Aliases keyed by parameter QName from the portlet's own settings are added on top of the
      // descriptor's aliases.
      Map<QName, QName[]> additionalSharedParamAliases = subscriber.getSharedParamsFromDotPortlet();
      ListIterator iter = publicParameterSubscriptions.listIterator();
      while (iter.hasNext())
      {
        esi = (EventSubscriptionInfo) iter.next();
        sub = new PortletBasedSubscription(esi.eventType, esi.wildcard, true, true);
        sub.setSubscriptionName(esi.eventName);
        if (esi.subscriptionAliases != null)
        {
          ListIterator aliasIter = esi.subscriptionAliases.listIterator();
          AliasMappingInfo ami;
          while (aliasIter.hasNext())
          {
            ami = (AliasMappingInfo) aliasIter.next();
            sub.addAliases(ami.resolutionName, ami.aliases);
          }
        }
        if (additionalSharedParamAliases != null)
        {
          QName[] aliases = additionalSharedParamAliases.get(esi.eventName);
          if (aliases != null)
          {
            sub.addAliases(esi.eventName, aliases);
          }
        }
        // Records the identifier-to-name mapping on the portlet before the subscription is
        // registered.
        subscriber.addSharedParameterMapping(esi.paramId, esi.eventName);

        // Each shared-parameter subscription gets its own new decorator instance around the same
        // portlet.
        eventManager.subscribe(sub, new SharedParameterEventDecorator(subscriber));
      }
    }
  }

  /**
   * A mutable record per subscription; it is an inner class so addAliases can append to the outer
   * eventSubscriptions list.
   */
  private class EventSubscriptionInfo
  {
    public EventType eventType;
    public QName eventName;
    public boolean wildcard;
    /**
     * True for entries created by addAliases for an alias of a different type; subscribe skips
     * these when asked not to add aliases.
     */
    public boolean aliasAddedSubscription;
    /**
     * AliasMappingInfo objects, left null until the first alias is added.
     */
    public ArrayList subscriptionAliases;
    /**
     * Set only on public render parameter entries.
     */
    public String paramId;

    public EventSubscriptionInfo(QName name, EventType type)
    {
      this(name, type, false);
    }

    public EventSubscriptionInfo(QName name, EventType type, boolean wildcard)
    {
      aliasAddedSubscription = false; //default...
      eventName = name;
      eventType = type;
      subscriptionAliases = null; //only on if we have to.
      this.wildcard = wildcard;
    }

    public EventSubscriptionInfo(QName name, boolean wildcard)
    {
      aliasAddedSubscription = false; //default...
      eventName = name;
      eventType = EventTypeHelper.getEventType(name);
      subscriptionAliases = null; //only on if we have to.
      this.wildcard = wildcard;
    }

    /**
     * Walks aliases from last to first. Each alias whose type differs from this entry's type gets
     * its own single-alias entry, and the rest stay in this mapping. For example, with [A, B, C]
     * where only B differs: C is passed over, B makes a new entry and seeds the pruned list with
     * [C], then A is appended, giving [C, A]. If no alias differs, the original array is used
     * unchanged.
     */
    public void addAliases(QName resolutionName, QName[] aliases)
    {
      // Callers must pass a non-null array; an empty one adds nothing.
      if (aliases.length == 0)
        return;
      AliasMappingInfo ami = null;

      //aliases of a different event type get a subscription of their own
      //and are pruned from this subscription's aliases
      EventSubscriptionInfo esi = null;
      QName aliasName = null;
      EventType aliasEventType = null;
      ArrayList prunedAliases = null; //only instantiate this if we must.
      for (int i = aliases.length - 1; i >= 0; i--)
      {
        aliasName = aliases[i];
        aliasEventType = EventTypeHelper.getEventType(aliasName);
        if (aliasEventType.equals(eventType) == false)
        {
          esi = new EventSubscriptionInfo(resolutionName, aliasEventType);
          esi.aliasAddedSubscription = true;
          esi.subscriptionAliases = new ArrayList(1);
          QName[] aliasArray = new QName[1];
          aliasArray[0] = aliasName;
          esi.subscriptionAliases.add(new AliasMappingInfo(resolutionName, aliasArray));
          eventSubscriptions.add(esi);

          //remove the alias as if the user had.
          if (prunedAliases == null)
          {
            prunedAliases = new ArrayList();
            // Seeds the pruned list with the aliases already walked past, which all had the same
            // type.
            for (int j = i + 1; j < aliases.length; j++)
            {
              prunedAliases.add(aliases[j]);
            }
          }
        }
        else //alias refers to the same event, so add it to pruned list
        {
          if (prunedAliases != null)
          {
            prunedAliases.add(aliases[i]);
          }
        }
      }
      // use the pruned list instead of the original aliases
      if (prunedAliases != null)
      {
        int numPrunedAliases = prunedAliases.size();
        // Every alias had a different type, so this entry gets no mapping at all.
        if (numPrunedAliases == 0)
          return;
        aliases = new QName[numPrunedAliases];
        for (int i = 0; i < numPrunedAliases; i++)
        {
          aliases[i] = (QName) prunedAliases.get(i);
        }
      }
      ami = new AliasMappingInfo(resolutionName, aliases);

      if (subscriptionAliases == null)
      {
        subscriptionAliases = new ArrayList();
      }
      subscriptionAliases.add(ami);
    }

    /**
     * Adds the aliases under this entry's own name, with no type check or pruning.
     */
    public void addAliases(QName[] aliases)
    {
      AliasMappingInfo ami = new AliasMappingInfo(eventName, aliases);
      if (subscriptionAliases == null)
      {
        subscriptionAliases = new ArrayList();
      }
      subscriptionAliases.add(ami);
    }

    public boolean isCustomEvent()
    {
      // Custom means the type equals the shared CustomEventType instance.
      return eventType.equals(CUSTOM_EVENT_TYPE);
    }

  } //of EventSubscriptionInfo private class

  /**
   * Pairs a resolution name with its alias QNames; subscribe passes both to
   * PortletBasedSubscription.addAliases.
   */
  private class AliasMappingInfo
  {
    public QName resolutionName;
    public QName[] aliases;

    public AliasMappingInfo(QName resolutionName, QName[] aliases)
    {
      this.resolutionName = resolutionName;
      this.aliases = aliases;
    }
  } //of AliasMappingInfo private class

  /**
   * Lists only event subscriptions, not shared-parameter ones, and reports empty when the portlet
   * declared no processing events.
   */
  public String toString()
  {
    if (eventSubscriptions == null)
    {
      return "EMPTY SubscriptionInfo";
    }
    StringBuilder buf = new StringBuilder();
    buf.append("SubscriptionInfo:");
    EventSubscriptionInfo esi = null;
    ListIterator iter = eventSubscriptions.listIterator();
    while (iter.hasNext())
    {
      esi = (EventSubscriptionInfo) iter.next();
      buf.append("\n---EventType: ").append(esi.eventType.toString());
      buf.append("\n   EventName: ").append(esi.eventName.toString());
      if (esi.wildcard)
      {
        buf.append(" [WILDCARD]");
      }
      buf.append("\n   Aliases:   ");
      if (esi.subscriptionAliases == null)
      {
        buf.append("NONE");
        // An entry without aliases prints NONE and moves straight to the next entry.
        continue;
      }
      ListIterator aliasIter = esi.subscriptionAliases.listIterator();
      AliasMappingInfo ami;
      while (aliasIter.hasNext())
      {
        ami = (AliasMappingInfo) aliasIter.next();
        buf.append("\n   ---ResolutionName: ").append(ami.resolutionName.toString());
        QName[] aliases = ami.aliases;
        QName al = null;
        for (int j = 0; j < aliases.length; j++)
        {
          al = aliases[j];
          buf.append("\n      Alias:          ").append(al);
        }
      }
    }

    buf.append("\n");
    return buf.toString();
  }
}
