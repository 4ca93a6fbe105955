// The error pages' "Try again": opens the page whose address follows "?url=".
var q = location.search, url = q.indexOf("?url=") == 0 ? q.substring(5) + location.hash : "";
document.getElementById("retry").onclick = function () { if (url) location.href = url; return false; };
