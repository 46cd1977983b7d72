/*
 * A JSP tag that requests the URL in its site attribute and stores, in page scope under its id
 * attribute, a Date from the response's Last-Modified value, or null when connecting, reading or
 * the header lookup fails. Setters fill per-use fields, doEndTag runs the fetch, publishes the
 * result and then clears the fields. Timeout and proxy settings are written as JVM-wide system
 * properties, so they outlive the tag.
 */
package com.cj.testsite;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Properties;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class testSite extends TagSupport {

  PageContext pageContext;
  private String site=null;
  private String id=null;
  private long timeout=0;
  private String proxyHost=null;
  private String proxyPort=null;

  /**
  * Settings
  */
  public void setTimeout(long _timeout){
	timeout = _timeout;
  }

  public long getTimeout(){
	return timeout;
  }

  public void setSite(String _site){
	site = _site;
  }

  public String getSite(){
    return site;
  }

  public void setId(String _id){
    id = _id;
  }

  public String getId(){
    return id;
  }

  public void setProxyHost(String _proxyHost){
	proxyHost = _proxyHost;
  }

  public void setProxyPort(String _proxyPort){
	proxyPort = _proxyPort;
  }

  public void setPageContext(PageContext _pageContext) {
    this.pageContext=_pageContext;
  }

  public int doEndTag(){

    Date result = doGet(site);
	// A null result here removes any existing page attribute under id instead of storing a value.
	pageContext.setAttribute(id, result, PageContext.PAGE_SCOPE);

    dropData();
	return EVAL_PAGE;
  }

  public void release(){
    dropData();
  }

  /**
   * Clearing the fields keeps a reused tag instance from carrying one use's site or proxy into the
   * next.
   */
  private void dropData(){
	id=null;
	site=null;
	timeout=0;
	proxyHost = null;
	proxyPort = null;
  }

  /**
   * Implementation
   */
  private Date doGet(String siteName){
	URL url=null;
	URLConnection connection=null;
	BufferedReader response=null;
	long lastMod=0;

	// A zero timeout leaves whatever values an earlier use set, because these properties are never
	// removed.
	if (timeout > 0){
		Properties properties = System.getProperties();
		properties.put("sun.net.client.defaultConnectTimeout", ("" + timeout));
		properties.put("sun.net.client.defaultReadTimeout", ("" +  timeout));
		System.setProperties(properties);
	}

	// The proxy is set only when both host and port are given.
	if (proxyHost != null && proxyPort != null){
		Properties properties = System.getProperties();
		properties.put("proxySet", "true");
		properties.put("proxyHost", proxyHost);
		properties.put("proxyPort", proxyPort);
		System.setProperties(properties);
	}

	try {
		url = new URL(siteName);
		connection = url.openConnection();
		connection.setDoInput(true);
		connection.setUseCaches(false);
	}catch (Exception e){
	   return null;	    // <-- site is not found
	}

	try{
	   response = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	   try{
	      // An empty body counts as failure even if headers arrived.
	      if (response.readLine()==null) return null;

	      try{
		     lastMod = connection.getLastModified();
	      }catch (Exception e){
		      return null;
	      }
	   }catch (Exception e){
	      return null;	// <-- not response
	   }finally{
	      response.close();
	   }

	}catch (Exception e){
	   return null;	//<-- site is not found
	}

	// getLastModified returns 0 when the header is absent, so such sites yield the 1970 epoch
	// Date.
	return new Date(lastMod);

  }

}
