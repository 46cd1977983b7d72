<%@ taglib uri="/WEB-INF/testsite.tld" prefix="t" %>
<t:testSite id="modified" site="${param.site}" timeout="${param.timeout}"
  proxyHost="${param.proxyHost}" proxyPort="${param.proxyPort}"/>
${param.site} last modified: <%= modified %>
