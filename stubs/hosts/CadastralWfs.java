// Stand-in for the cadastral WFS (an outside web feature service, not reachable here); not the service.
// A WFS 1.1 GetFeature answer from the small data file stubs/hosts/cadastral.txt (parcels and control points in
// EPSG:5186): the features whose extent meets the bbox, in the requested EPSG (projected with proj4j), as GML,
// or only their number (resultType=hits → numberOfFeatures="N"); maxFeatures limits the list.
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CadastralWfs implements HttpHandler {
    static final String DATA_SRS = "EPSG:5186";
    // 답할 수 있는 좌표계 (proj4j-epsg 의 정의; Bessel 계는 실제 서비스처럼 측지계 변환 7 변수를 더한다)
    static final Map<String, String> SRS = Map.of(
            "EPSG:5173", "+proj=tmerc +lat_0=38 +lon_0=125.0028902777778 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +towgs84=-115.80,474.99,674.11,1.16,-2.31,-1.63,6.43 +units=m +no_defs",
            "EPSG:5174", "+proj=tmerc +lat_0=38 +lon_0=127.0028902777778 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +towgs84=-115.80,474.99,674.11,1.16,-2.31,-1.63,6.43 +units=m +no_defs",
            "EPSG:5175", "+proj=tmerc +lat_0=38 +lon_0=127.0028902777778 +k=1 +x_0=200000 +y_0=550000 +ellps=bessel +towgs84=-115.80,474.99,674.11,1.16,-2.31,-1.63,6.43 +units=m +no_defs",
            "EPSG:5176", "+proj=tmerc +lat_0=38 +lon_0=129.0028902777778 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +towgs84=-115.80,474.99,674.11,1.16,-2.31,-1.63,6.43 +units=m +no_defs",
            "EPSG:5177", "+proj=tmerc +lat_0=38 +lon_0=131.0028902777778 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +towgs84=-115.80,474.99,674.11,1.16,-2.31,-1.63,6.43 +units=m +no_defs",
            "EPSG:5186", "+proj=tmerc +lat_0=38 +lon_0=127 +k=1 +x_0=200000 +y_0=600000 +ellps=GRS80 +towgs84=0,0,0,0,0,0,0 +units=m +no_defs");

    /** 필지 (경계 한 고리) 또는 기준점 (한 점) */
    static class Feature {
        String name;
        double[] xy;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    }

    final List<Feature> parcels = new ArrayList<>();
    final List<Feature> cps = new ArrayList<>();

    public CadastralWfs(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] t = line.trim().split("\\s+");
            if (t.length < 4 || t[0].startsWith("#")) continue;
            Feature f = new Feature();
            f.name = t[1];
            f.xy = new double[t.length - 2];
            for (int i = 0; i < f.xy.length; i++) f.xy[i] = Double.parseDouble(t[i + 2]);
            for (int i = 0; i + 1 < f.xy.length; i += 2) {
                f.minX = Math.min(f.minX, f.xy[i]);
                f.maxX = Math.max(f.maxX, f.xy[i]);
                f.minY = Math.min(f.minY, f.xy[i + 1]);
                f.maxY = Math.max(f.maxY, f.xy[i + 1]);
            }
            (t[0].equals("cp") ? cps : parcels).add(f);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        ex.getRequestBody().close();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String type = q.getOrDefault("typename", "");
        boolean isMap = type.equals("NSDI:LSMD_CONT_LDREG");
        String[] b = q.getOrDefault("bbox", "").split(",");
        String boxSrs = b.length > 4 ? b[4] : DATA_SRS;
        String srs = q.getOrDefault("srsname", boxSrs);
        if (!isMap && !type.equals("NSDI:LGSTR_SPLMCPT")) {
            error(ex, "typeName", "Unknown type " + type);
            return;
        }
        if (b.length < 4 || !SRS.containsKey(boxSrs) || !SRS.containsKey(srs)) {
            error(ex, "bbox", "Bad bbox or srsName");
            return;
        }
        // 요청 상자를 자료 좌표계로 옮겨 그 외접 사각형으로 고른다
        CoordinateTransform toData = transform(boxSrs, DATA_SRS), toOut = transform(DATA_SRS, srs);
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < 4; i++) {
            double[] p = project(toData, Double.parseDouble(b[i < 2 ? 0 : 2]), Double.parseDouble(b[i % 2 == 0 ? 1 : 3]));
            box[0] = Math.min(box[0], p[0]);
            box[1] = Math.min(box[1], p[1]);
            box[2] = Math.max(box[2], p[0]);
            box[3] = Math.max(box[3], p[1]);
        }
        List<Feature> hits = new ArrayList<>();
        for (Feature f : isMap ? parcels : cps) {
            // A feature is chosen when its own extent (min/max of its stored points in EPSG:5186)
            // overlaps the request box's bounding rectangle in that system, so a parcel whose
            // extent meets the box while its ring does not is still returned; a standard WFS bbox
            // query tests the feature's geometry itself.
            if (f.maxX >= box[0] && f.minX <= box[2] && f.maxY >= box[1] && f.minY <= box[3]) hits.add(f);
        }
        boolean onlyCount = "hits".equals(q.get("resulttype"));
        int max = Integer.parseInt(q.getOrDefault("maxfeatures", String.valueOf(Integer.MAX_VALUE)));
        if (!onlyCount && hits.size() > max) hits = hits.subList(0, max);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wfs:FeatureCollection"
                + " xmlns:wfs=\"http://www.opengis.net/wfs\" xmlns:gml=\"http://www.opengis.net/gml\""
                + " xmlns:NSDI=\"http://nsdi.example/NSDI\" numberOfFeatures=\"" + hits.size() + "\"");
        if (onlyCount) {
            Hosts.reply(ex, 200, "text/xml; charset=utf-8", sb.append("/>\n").toString());
            return;
        }
        sb.append(">\n");
        int id = 1;
        for (Feature f : hits) {
            String el = isMap ? "NSDI:LSMD_CONT_LDREG" : "NSDI:LGSTR_SPLMCPT";
            double[] lo = project(toOut, f.minX, f.minY), hi = project(toOut, f.maxX, f.maxY);
            sb.append("<gml:featureMember><").append(el).append(" gml:id=\"").append(el.substring(5)).append('.').append(id++)
                    .append("\"><gml:boundedBy><gml:Envelope srsName=\"").append(srs).append("\"><gml:lowerCorner>")
                    .append(xy(lo[0], lo[1])).append("</gml:lowerCorner><gml:upperCorner>").append(xy(hi[0], hi[1]))
                    .append("</gml:upperCorner></gml:Envelope></gml:boundedBy>");
            StringBuilder pos = new StringBuilder();
            for (int i = 0; i + 1 < f.xy.length; i += 2) {
                double[] p = project(toOut, f.xy[i], f.xy[i + 1]);
                pos.append(pos.length() == 0 ? "" : " ").append(xy(p[0], p[1]));
            }
            if (isMap) {
                sb.append("<NSDI:LNM_LNDCGR_SMBOL>").append(f.name).append("</NSDI:LNM_LNDCGR_SMBOL><NSDI:GEOM>")
                        .append("<gml:MultiSurface srsName=\"").append(srs).append("\"><gml:surfaceMember><gml:Polygon>")
                        .append("<gml:exterior><gml:LinearRing><gml:posList>").append(pos)
                        .append("</gml:posList></gml:LinearRing></gml:exterior></gml:Polygon></gml:surfaceMember>")
                        .append("</gml:MultiSurface></NSDI:GEOM>");
            } else {
                sb.append("<NSDI:LGSTR_SPLMCPT_IDNTFC_NM>").append(f.name).append("</NSDI:LGSTR_SPLMCPT_IDNTFC_NM>")
                        .append("<NSDI:GEOM><gml:Point srsName=\"").append(srs).append("\"><gml:pos>").append(pos)
                        .append("</gml:pos></gml:Point></NSDI:GEOM>");
            }
            sb.append("</").append(el).append("></gml:featureMember>\n");
        }
        Hosts.reply(ex, 200, "text/xml; charset=utf-8", sb.append("</wfs:FeatureCollection>\n").toString());
    }

    /** from → to; 같은 좌표계면 null */
    static CoordinateTransform transform(String from, String to) {
        if (from.equals(to)) return null;
        CRSFactory f = new CRSFactory();
        return new CoordinateTransformFactory().createTransform(
                f.createFromParameters(from, SRS.get(from)), f.createFromParameters(to, SRS.get(to)));
    }

    static double[] project(CoordinateTransform t, double x, double y) {
        if (t == null) return new double[]{x, y};
        ProjCoordinate p = t.transform(new ProjCoordinate(x, y), new ProjCoordinate());
        return new double[]{p.x, p.y};
    }

    static String xy(double x, double y) {
        return String.format(Locale.ROOT, "%.3f %.3f", x, y);
    }

    static void error(HttpExchange ex, String locator, String text) throws IOException {
        Hosts.reply(ex, 400, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ows:ExceptionReport xmlns:ows=\"http://www.opengis.net/ows\" version=\"1.0.0\">"
                + "<ows:Exception exceptionCode=\"InvalidParameterValue\" locator=\"" + locator + "\">"
                + "<ows:ExceptionText>" + text + "</ows:ExceptionText></ows:Exception></ows:ExceptionReport>\n");
    }
}
