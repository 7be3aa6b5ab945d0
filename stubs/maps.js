/*
 * Stand-in for the Google Maps JavaScript API (a plain renderer, not the real service): it offers
 * only what the map page of util.Resources.mapHtml calls (google.maps.Map, Marker, Polyline,
 * Point, setMap, map.addListener) and draws the markers with their labels and the route lines on
 * a canvas in the map's div, scaled to the points' bounds, over a plain latitude/longitude grid.
 * Once loaded it calls the function named by "callback" in its own URL's query string.
 * Served as /maps.js by stubs/AccountServer.java (setting maps.script.url).
 */
(function () {
    var script = document.currentScript || document.scripts[document.scripts.length - 1];

    function Map(div, options) {
        this.div = div;
        this.center = (options && options.center) || {lat: 0, lng: 0};
        this.overlays = [];
        this.canvas = document.createElement('canvas');
        this.canvas.style.display = 'block';
        div.appendChild(this.canvas);
        var self = this;
        window.addEventListener('resize', function () { self.draw(); });
        this.draw();
    }
    Map.prototype.addListener = function (event, handler) {
        this.canvas.addEventListener(event, handler);
    };
    Map.prototype.add = function (overlay) {
        if (this.overlays.indexOf(overlay) < 0) this.overlays.push(overlay);
        this.draw();
    };
    Map.prototype.remove = function (overlay) {
        var i = this.overlays.indexOf(overlay);
        if (i >= 0) this.overlays.splice(i, 1);
        this.draw();
    };
    Map.prototype.draw = function () {
        var w = this.div.clientWidth || 600, h = this.div.clientHeight || 400;
        var c = this.canvas, g = c.getContext('2d');
        c.width = w;
        c.height = h;
        // Bounds of every drawn position, with a margin; around the centre when there is none.
        var pts = [];
        this.overlays.forEach(function (o) { pts = pts.concat(o.points()); });
        var minLat = this.center.lat - 0.5, maxLat = this.center.lat + 0.5;
        var minLng = this.center.lng - 0.5, maxLng = this.center.lng + 0.5;
        if (pts.length) {
            minLat = maxLat = pts[0].lat;
            minLng = maxLng = pts[0].lng;
            pts.forEach(function (p) {
                minLat = Math.min(minLat, p.lat); maxLat = Math.max(maxLat, p.lat);
                minLng = Math.min(minLng, p.lng); maxLng = Math.max(maxLng, p.lng);
            });
        }
        var k = Math.cos((minLat + maxLat) / 2 * Math.PI / 180);
        var spanX = Math.max((maxLng - minLng) * k, 0.02), spanY = Math.max(maxLat - minLat, 0.02);
        var scale = Math.min((w - 80) / spanX, (h - 80) / spanY);
        var midLat = (minLat + maxLat) / 2, midLng = (minLng + maxLng) / 2;
        this.project = function (p) {
            return {x: w / 2 + (p.lng - midLng) * k * scale, y: h / 2 - (p.lat - midLat) * scale};
        };
        g.fillStyle = '#e8f0e0';
        g.fillRect(0, 0, w, h);
        // Grid every whole, half or tenth of a degree, labelled with its value.
        var step = spanY > 4 ? 1 : (spanY > 1 ? 0.5 : 0.1);
        g.strokeStyle = '#c5d3bb';
        g.fillStyle = '#7a8a70';
        g.font = '10px sans-serif';
        var top = midLat + h / 2 / scale, bottom = midLat - h / 2 / scale;
        var left = midLng - w / 2 / (k * scale), right = midLng + w / 2 / (k * scale);
        for (var lat = Math.ceil(bottom / step) * step; lat < top; lat += step) {
            var y = this.project({lat: lat, lng: midLng}).y;
            g.beginPath(); g.moveTo(0, y); g.lineTo(w, y); g.stroke();
            g.fillText(lat.toFixed(1) + '°', 4, y - 2);
        }
        for (var lng = Math.ceil(left / step) * step; lng < right; lng += step) {
            var x = this.project({lat: midLat, lng: lng}).x;
            g.beginPath(); g.moveTo(x, 0); g.lineTo(x, h); g.stroke();
            g.fillText(lng.toFixed(1) + '°', x + 2, h - 4);
        }
        var self = this;
        this.overlays.forEach(function (o) { if (o instanceof Polyline) o.paint(g, self); });
        this.overlays.forEach(function (o) { if (o instanceof Marker) o.paint(g, self); });
    };

    function valid(p) {
        return p && typeof p.lat === 'number' && typeof p.lng === 'number';
    }

    function setMap(map) {
        if (this.map) this.map.remove(this);
        this.map = map;
        if (map) map.add(this);
    }

    function Marker(options) {
        this.options = options || {};
        this.setMap(this.options.map || null);
    }
    Marker.prototype.setMap = setMap;
    Marker.prototype.points = function () {
        return valid(this.options.position) ? [this.options.position] : [];
    };
    Marker.prototype.paint = function (g, map) {
        if (!valid(this.options.position)) return;
        var p = map.project(this.options.position), icon = this.options.icon;
        if (icon) {
            // A circle icon: fill colour and opacity as given.
            g.globalAlpha = icon.fillOpacity == null ? 1 : icon.fillOpacity;
            g.fillStyle = icon.fillColor || '#FF0000';
            g.beginPath(); g.arc(p.x, p.y, 20 * (icon.scale || 1), 0, 2 * Math.PI); g.fill();
            g.globalAlpha = 1;
        } else {
            // The default pin: a red drop whose point sits on the position.
            g.fillStyle = '#EA4335';
            g.beginPath();
            g.moveTo(p.x, p.y);
            g.arc(p.x, p.y - 22, 11, Math.PI * 0.8, Math.PI * 2.2);
            g.closePath();
            g.fill();
            p = {x: p.x, y: p.y - 22};
        }
        if (this.options.label) {
            g.fillStyle = icon ? '#000000' : '#FFFFFF';
            g.font = 'bold 13px sans-serif';
            g.textAlign = 'center';
            g.textBaseline = 'middle';
            g.fillText(String(this.options.label), p.x, p.y);
            g.textAlign = 'start';
            g.textBaseline = 'alphabetic';
        }
    };

    function Polyline(options) {
        this.options = options || {};
        this.setMap(this.options.map || null);
    }
    Polyline.prototype.setMap = setMap;
    Polyline.prototype.points = function () {
        return (this.options.path || []).filter(valid);
    };
    Polyline.prototype.paint = function (g, map) {
        var pts = this.points();
        if (pts.length < 2) return;
        g.strokeStyle = this.options.strokeColor || '#FF0000';
        g.globalAlpha = this.options.strokeOpacity == null ? 1 : this.options.strokeOpacity;
        g.lineWidth = this.options.strokeWeight || 2;
        g.beginPath();
        pts.forEach(function (pt, i) {
            var p = map.project(pt);
            if (i === 0) g.moveTo(p.x, p.y); else g.lineTo(p.x, p.y);
        });
        g.stroke();
        g.globalAlpha = 1;
        g.lineWidth = 1;
    };

    function Point(x, y) {
        this.x = x;
        this.y = y;
    }

    window.google = {maps: {Map: Map, Marker: Marker, Polyline: Polyline, Point: Point}};

    // The callback named in the script's query string (the last non-empty "callback=").
    var callback = null;
    ((script && script.src || '').split('?')[1] || '').split('&').forEach(function (pair) {
        var kv = pair.split('=');
        if (kv[0] === 'callback' && kv[1]) callback = decodeURIComponent(kv[1]);
    });
    if (callback && typeof window[callback] === 'function') window[callback]();
})();
