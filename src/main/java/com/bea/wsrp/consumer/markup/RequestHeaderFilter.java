package com.bea.wsrp.consumer.markup;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.cookie.util.HttpCookie;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * This is a utility class which is used by getMarkup and performUserInteraction
 * to read the HTTP request headers and filter out unncessary headers.
 */

public class RequestHeaderFilter
{
   private static final Debug debug = Debug.getInstance(RequestHeaderFilter.class);

   /**
    * Entries must be lower case, since header names are lower-cased before the lookup, which makes
    * the match case-insensitive. The set is filled once in the static block and only read
    * afterwards.
    */
   private static HashSet<String> request_headers_to_skip = new HashSet<String>(12);

   static
   {
      request_headers_to_skip.add("accept");
      request_headers_to_skip.add("accept-charset");
      request_headers_to_skip.add("accept-language");
      request_headers_to_skip.add("accept-ranges");
      request_headers_to_skip.add("authorization");
      request_headers_to_skip.add("content-length");
      request_headers_to_skip.add("content-type");
      request_headers_to_skip.add("cookie");
      request_headers_to_skip.add("encoding");
      request_headers_to_skip.add("expect");
      request_headers_to_skip.add("proxy-authorization");
      request_headers_to_skip.add("transfer-encoding");
      request_headers_to_skip.add("user-agent");
   }

   /**
    * Maps each remaining header name to all of its values. LinkedHashMap keeps the order the
    * container enumerates them in.
    */
   public static LinkedHashMap<String, List<String>> getFilteredHeaders(HttpServletRequest httpServletRequest)
   {
      // remove certain headers, such as: accept header, authorization header, etc.
      LinkedHashMap<String, List<String>> filteredHeaders = new LinkedHashMap<String, List<String>>();

      for (Enumeration<String> headerNames = httpServletRequest.getHeaderNames(); headerNames.hasMoreElements();)
      {
         String name = headerNames.nextElement();
         // Skipped headers are not copied at all, so none of their values reach the result.
         if (request_headers_to_skip.contains(name.toLowerCase()))
         {
            continue;
         }

         List<String> headerValues = new ArrayList<String>(3);
         for (Enumeration<String> values = httpServletRequest.getHeaders(name);
              values.hasMoreElements();)
         {
            headerValues.add(values.nextElement());
         }
         // The key keeps the name's case as the container reports it.
         filteredHeaders.put(name, headerValues);
      }
      return filteredHeaders;
   }

   /**
    * Returns an empty map when the request has no cookies. Otherwise the map holds exactly one
    * entry, "Cookie", whose list may be empty if every cookie is filtered out.
    */
   public static LinkedHashMap<String, List<String>> getFilteredCookies(HttpServletRequest httpServletRequest,
                                                                        String sessionCookieName,
                                                                        URL producerURL)
   {
      LinkedHashMap<String, List<String>> filteredCookies = new LinkedHashMap<String, List<String>>(1);

      //get the cookie header
      Cookie[] requestCookies = httpServletRequest.getCookies();
      if (requestCookies == null)
      {
         return filteredCookies;
      }

      List<String> requestCookiesList = new ArrayList<String>(5);

      // filter out the valid cookies and remove the session cookie

      if (debug.ON)
      {
         debug.out("Session cookie name is : " + sessionCookieName);
      }
      for (int ii = 0; ii < requestCookies.length; ii++)
      {
         Cookie cookie = requestCookies[ii];

         // Cookies with a null name or value are dropped.
         if (cookie.getName() != null && cookie.getValue() != null)
         {
            // The comparison is case-sensitive. A null sessionCookieName excludes nothing, since
            // equals(null) is false.
            if (!cookie.getName().equals(sessionCookieName)) // don't copy this one
            {
               HttpCookie httpCookie = HttpCookie.getHttpCookie(cookie);
               //This is a bit hacky, if the cookie doesn't have a sufficient domain and/or path
               //information, it will be difficult to figure out if the cookie is valid
               //for a given URL. So just copy it over
               if ((cookie.getDomain() == null) || (cookie.getPath() == null))
               {
                  requestCookiesList.add(httpCookie.getCookieHeaderForm());
               }
               else
               {
                  //check cookie validity
                  if (httpCookie.isValid(producerURL))
                  {
                     //happily add it to request obj
                     requestCookiesList.add(httpCookie.getCookieHeaderForm());
                  }
               }
            }
         }
      }
      filteredCookies.put("Cookie", requestCookiesList);
      return filteredCookies;
   }
}
