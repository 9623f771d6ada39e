// Images whose URL fails to load lose that URL, so no broken-image icon stays on the page.
(function () {
  var images = document.images;
  for (var i = 0; i < images.length; i++) {
    var img = images[i];
    if (img.complete && img.naturalWidth === 0 && img.getAttribute('src')) img.removeAttribute('src');
    img.onerror = function () { this.onerror = null; this.removeAttribute('src'); };
  }
  return images.length;
})();
