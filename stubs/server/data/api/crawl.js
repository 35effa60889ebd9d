// Crawl script the stand-in hands out for its sources (GET query/<client>/script).
// The app runs it in Rhino: crawlImagePages(chapterUrl) gives the reader pages of a chapter,
// crawlImages(pageUrl) the image(s) on one reader page. Reader pages are the stand-in's own
// /read/<msid>/<cid>/<n> HTML pages.

function fetchText(url) {
    var stream = new java.net.URL(url).openStream();
    try {
        var scanner = new java.util.Scanner(stream, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? String(scanner.next()) : "";
    } finally {
        stream.close();
    }
}

function crawlImagePages(chapterUrl) {
    var html = fetchText(chapterUrl);
    var count = /data-pages="(\d+)"/.exec(html);
    var base = chapterUrl.replace(/\/\d+$/, "/");
    var pages = [];
    var total = count ? parseInt(count[1], 10) : 0;
    for (var i = 1; i <= total; i++) {
        pages.push(base + i);
    }
    return pages;
}

function shouldCrawlImagePages(chapterUrl) {
    return /\/read\/\d+\/\d+\/\d+$/.test(chapterUrl);
}

function crawlImages(pageUrl) {
    var html = fetchText(pageUrl);
    var images = [];
    var re = /<img class="page" src="([^"]+)"/g;
    var m;
    while ((m = re.exec(html)) !== null) {
        images.push(m[1]);
    }
    return images;
}
