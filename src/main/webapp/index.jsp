<%@ taglib uri="/WEB-INF/testsite.tld" prefix="t" %>
<t:testSite id="modified" site="${param.site}" timeout="${param.timeout}"/>
${param.site} last modified: <%= modified %>
