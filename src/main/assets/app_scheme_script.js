// Links to the app scheme (app://host?k=v) go to the app's bridge instead of being navigated.
(function () {
  if (window.__appSchemeScript || !window.WebAndroid) return;
  window.__appSchemeScript = true;
  document.addEventListener('click', function (e) {
    var a = e.target && e.target.closest ? e.target.closest('a[href]') : null;
    var href = a ? a.getAttribute('href') : null;
    if (href && href.indexOf('app://') === 0) {
      e.preventDefault();
      window.WebAndroid.Scheme(href);
    }
  }, true);
})();
