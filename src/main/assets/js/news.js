/*
 * The article page. The app sends the detail answer ({"rc":0,"data":{title, source, publishtime,
 * content, ...}} plus newsId, fontLevel, userThumbCount) with "sendNewsDataToPage" or
 * "forceUpdateNewsData"; the page shows it and calls the app back for pictures ("images"),
 * links ("hyperRef"), the channel ("toChannel"), the account ("toBiguser"), related news
 * ("toRecommendNews"), likes ("likeNews"/"dislikeNews"), reports ("reportNews") and video
 * full screen ("fullscreen"). body data-mode="view" (the embedded detail view) leaves out the
 * parts the app shows itself (likes, related news). The pages hold no markup of their own: this
 * script builds it.
 */
(function () {
    var resp = null;
    var mode = document.body.getAttribute('data-mode') || 'article';
    var $ = Page.$;
    var esc = Page.esc;

    // The page itself, the same for every article page (body data-font: the starting text size).
    document.body.insertAdjacentHTML('afterbegin',
        '<div id="article" class="f' + (parseInt(document.body.getAttribute('data-font'), 10) || 0) + '">' +
        '<h1 id="title"></h1>' +
        '<div id="meta" class="meta"></div>' +
        '<div id="content" class="content"></div>' +
        '<div id="likes" style="display:none">' +
        '<button id="like" class="btn">赞</button> <button id="dislike" class="btn gray">踩</button></div>' +
        '<div class="meta"><a id="report" href="#">举报</a></div>' +
        '<div id="related_box" class="section" style="display:none">' +
        '<h2>相关阅读</h2><ul id="related" class="list"></ul></div>' +
        '<pre id="debug"></pre>' +
        '</div>');

    function setFontSize(n) {
        n = parseInt(n, 10);
        if (isNaN(n) || n < 0) { n = 0; }
        if (n > 3) { n = 3; }
        $('article').className = 'f' + n;
    }
    window.setFontSize = setFontSize;
    window.zoomIn = setFontSize;
    window.zoomOut = setFontSize;
    window.loadImg = function () {
        var imgs = document.querySelectorAll('.content img[data-src]');
        for (var i = 0; i < imgs.length; i++) {
            imgs[i].src = imgs[i].getAttribute('data-src');
            imgs[i].removeAttribute('data-src');
        }
    };
    window.pause = function () {
        var vs = document.getElementsByTagName('video');
        for (var i = 0; i < vs.length; i++) { vs[i].pause(); }
    };
    window.quitFull = function () {
        if (document.webkitExitFullscreen && document.webkitFullscreenElement) { document.webkitExitFullscreen(); }
    };
    document.addEventListener('webkitfullscreenchange', function () {
        Page.call('fullscreen', {status: document.webkitFullscreenElement ? 1 : 0});
    }, false);

    function newsId(d) {
        return (resp && resp.newsId) || d.newsId || d.id || '';
    }

    function render(r) {
        if (!r) { return; }
        resp = r;
        var d = Page.body(r);
        $('title').textContent = d.title || '';
        var meta = [];
        var source = d.source || d.ownername || '';
        if (source) { meta.push(esc(source)); }
        if (d.publishtime) { meta.push(esc(d.publishtime)); }
        if (d.channelid && d.channelname) { meta.push('<a id="channel" href="#">' + esc(d.channelname) + '</a>'); }
        if (d.ownertype === '3' && d.ownername) { meta.push('<a id="owner" href="#">' + esc(d.ownername) + '</a>'); }
        $('meta').innerHTML = meta.join('　');
        if ($('channel')) {
            $('channel').onclick = function (e) {
                e.preventDefault();
                Page.call('toChannel', {channelId: String(d.channelid), channelname: d.channelname});
            };
        }
        if ($('owner')) {
            $('owner').onclick = function (e) { e.preventDefault(); Page.call('toBiguser', {}); };
        }
        var html = d.content || d.intro || '';
        $('content').innerHTML = html || '<p class="empty">暂无内容</p>';
        bindContent();
        if (mode === 'article') {
            renderLikes(r, d);
            renderRelated(d.recommendReads || []);
        }
        if (r.fontLevel) { setFontSize(parseInt(r.fontLevel, 10) - 1); }
        if ($('debug').style.display === 'block') { $('debug').textContent = JSON.stringify(resp, null, 1); }
    }

    function bindContent() {
        var imgs = $('content').getElementsByTagName('img');
        var list = [];
        for (var i = 0; i < imgs.length; i++) {
            list.push(imgs[i].getAttribute('data-src') || imgs[i].src);
        }
        for (var j = 0; j < imgs.length; j++) {
            (function (index) {
                imgs[index].onclick = function () { Page.call('images', {index: index, list: list}); };
            })(j);
        }
        var links = $('content').getElementsByTagName('a');
        for (var k = 0; k < links.length; k++) {
            links[k].onclick = function (e) {
                e.preventDefault();
                Page.call('hyperRef', {address: this.getAttribute('href')});
            };
        }
    }

    function renderLikes(r, d) {
        var done = r.userThumbCount === '1';
        var count = parseInt(d.praisecount, 10) || 0;
        $('likes').style.display = 'block';
        $('like').textContent = '赞 ' + count;
        $('like').disabled = done;
        $('dislike').disabled = done;
        $('like').onclick = function () {
            Page.call('likeNews', {newsId: newsId(d)}, function (answer) {
                if (answer === 'success') {
                    $('like').textContent = '赞 ' + (count + 1);
                    $('like').disabled = true;
                    $('dislike').disabled = true;
                }
            });
        };
        $('dislike').onclick = function () {
            Page.call('dislikeNews', {newsId: newsId(d)}, function (answer) {
                if (answer === 'success') {
                    $('like').disabled = true;
                    $('dislike').disabled = true;
                }
            });
        };
    }

    function renderRelated(items) {
        var ul = $('related');
        ul.innerHTML = '';
        $('related_box').style.display = items.length ? 'block' : 'none';
        for (var i = 0; i < items.length; i++) {
            (function (item) {
                var li = document.createElement('li');
                li.innerHTML = esc(item.title) + '<div class="sub">' + esc(item.source || '') + '　' + esc(item.timestr || '') + '</div>';
                li.onclick = function () {
                    Page.call('toRecommendNews', {newsId: String(item.news_id), news_type: String(item.news_type),
                        detailurl: item.detailurl || ''});
                };
                ul.appendChild(li);
            })(items[i]);
        }
    }

    $('report').onclick = function (e) { e.preventDefault(); Page.call('reportNews', {}); };

    Page.ready(function (b) {
        var show = function (data, answer) {
            render(Page.parse(data));
            if (answer) { answer('ok'); }
        };
        b.registerHandler('sendNewsDataToPage', show);
        b.registerHandler('forceUpdateNewsData', show);
        b.registerHandler('sendBrowsedIndexOfImageToPage', function (data, answer) {
            if (answer) { answer('ok'); }
        });
        b.registerHandler('openDebuger', function (data, answer) {
            $('debug').style.display = 'block';
            $('debug').textContent = JSON.stringify(resp, null, 1);
        });
        b.registerHandler('closeDebuger', function (data, answer) {
            $('debug').style.display = 'none';
        });
    });
})();
