<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${formCaption}"/></title>
</head>
<body>
	<h1 id="formCaption"><c:out value="${formCaption}"/></h1>
	<input type="hidden" id="formId" value="<c:out value="${formId}"/>"/>
	<input type="hidden" id="propertyGroupDescs" value="<c:out value="${propertyGroupDescs}"/>"/>
</body>
</html>
