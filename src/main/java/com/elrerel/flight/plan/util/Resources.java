/*
 * Builds text for a web map page and for an HTML message body. The text covers the map page
 * itself, JavaScript snippets that call functions defined in that page, a JavaScript array literal
 * of route points, and the mail content. It also loads bundled images by file name. Snippets from
 * getRoute, addMarker and addMarkerIntermediate only work when run inside the page that mapHtml
 * produces.
 */
package com.elrerel.flight.plan.util;

import com.elrerel.flight.plan.model.ParametersDto;
import com.elrerel.flight.plan.model.PointDto;

import java.util.List;

import javafx.scene.image.Image;

public class Resources {

    /**
     * Builds a standalone page that loads the maps script named by the setting "maps.script.url"
     * with the given key and calls initMap once the script loads. The page defines addMarker, addMarkerIntermediate,
     * addRoute and clearRoute, and the script strings built below call them by name, so renaming
     * either side breaks the link.
     */
    public static final String mapHtml(String apiKey) {
        // initMap centers a terrain map at fixed coordinates with zoom 9. It also creates a marker
        // with null position and label; clearRoute takes every marker in markersArray off the map.
        String map = "<!DOCTYPE html>\n"
                + "<html>\n"
                + "\n"
                + "<head>\n"
                + " <meta charset=\"UTF-8\">     <title></title>\n"
                + "    <style>\n"
                + "        #map {\n"
                + "            height: 100%;\n"
                + "        }\n"
                + "\n"
                + "        html,\n"
                + "        body {\n"
                + "            height: 100%;\n"
                + "            margin: 0;\n"
                + "            padding: 0;\n"
                + "        }\n"
                + "    </style>\n"
                + "</head>\n"
                + "\n"
                + "<body>\n"
                + "    <div id=\"map\"></div>\n"
                + "    <script>\n"
                + "        // define global array to store markers added\n"
                + "        var markersArray = [];\n"
                + "        var flightPath;\n"
                + "        var map;\n"
                + "        let marker;\n"
                + "\n"
                + "        function initMap() {\n"
                + "            map = new google.maps.Map(document.getElementById('map'), {\n"
                + "                center: {\n"
                + "                    lat: 9.33921865,\n"
                + "                    lng: -83.64458558172157\n"
                + "                },\n"
                + "                mapTypeId: 'terrain',\n"
                + "                MapTypeControl: true,\n"
                + "                streetViewControl: false,\n"
                + "                fullscreenControl: false,\n"
                + "                zoom: 9\n"
                + "            });\n"
                + "\n"
                + "             addMarker(null, null,null);\n"
                + "\n"
                + "            var flightPlanCoordinates = [];\n"
                + "\n"
                + "            flightPath = new google.maps.Polyline({\n"
                + "                path: flightPlanCoordinates,\n"
                + "                geodesic: true,\n"
                + "                strokeColor: '#FF0000',\n"
                + "                strokeOpacity: 1.0,\n"
                + "                strokeWeight: 2\n"
                + "            });\n"
                + "\n"
                + "            map.addListener('click', function(e) {\n"
                + "\n"
                + "            });\n"
                + "\n"
                + "            flightPath.setMap(map);\n"
                + "        }\n"
                + "\n"
                + "        // define function to add marker at given lat & lng\n"
                + "        function addMarker(var_lat, var_lng,letter) {\n"
                + "            marker = new google.maps.Marker({\n"
                + "                map: map,\n"
                + "\t\t\t\tlabel: letter,\n"
                + "                position: {\n"
                + "                    lat: var_lat,\n"
                + "                    lng: var_lng\n"
                + "                },\n"
                + "            });\n"
                + "            //store the marker object drawn on map in global array\n"
                + "            markersArray.push(marker);\n"
                + "        }\n"
                + "\n"
                + "        // define function to add marker at given lat & lng\n"
                + "        function addMarkerIntermediate(var_lat, var_lng,letter) {\n"
                + "\n"
                + "            marker = new google.maps.Marker({\n"
                + "                map: map,\n"
                + "\t\t\t\tlabel: letter,\n"
                + "                icon: {\n"
                + "                    path: \"M-20,0a20,20 0 1,0 40,0a20,20 0 1,0 -40,0\",\n"
                + "                    fillColor: '#FF0000',\n"
                + "                    fillOpacity: 0.5,\n"
                + "                    anchor: new google.maps.Point(0, 0),\n"
                + "                    strokeWeight: 0,\n"
                + "                    scale: 0.5\n"
                + "                },\n"
                + "                position: {\n"
                + "                    lat: var_lat,\n"
                + "                    lng: var_lng\n"
                + "                },\n"
                + "            });\n"
                + "            //store the marker object drawn on map in global array\n"
                + "            markersArray.push(marker);\n"
                + "        }\n"
                + "\n"
                + "        function addRoute(route) {\n"
                + "\n"
                + "\n"
                + "            flightPath = new google.maps.Polyline({\n"
                + "                path: route,\n"
                + "                geodesic: true,\n"
                + "                strokeColor: '#FF0000',\n"
                + "                strokeOpacity: 1.0,\n"
                + "                strokeWeight: 2\n"
                + "            });\n"
                + "\n"
                + "            flightPath.setMap(map);\n"
                + "        }\n"
                + "\n"
                + "        function clearRoute() {\n"
                + "\n"
                + "            flightPath.setMap(null);\n"
                + "            markersArray.forEach(function(m) { m.setMap(null); });\n"
                + "            markersArray = [];\n"
                + "        }\n"
                + "    </script>\n"
                + "    <script async defer src=\"" + AppContext.getInstance().get("maps.script.url") + "?key=" + apiKey + "&callback&callback=initMap&&language=es\"></script>\n"
                + "</body>\n"
                + "\n"
                + "</html>";

        // Run the snippets only after initMap has fired. Until then map and flightPath are unset,
        // and clearRoute's flightPath.setMap fails. The key is appended to the URL as given, so it
        // must already be URL-safe.
        return map;
    }

    /**
     * Builds a JavaScript array literal in the shape addRoute's path argument takes. Two points
     * give "[{lat:9.9,lng:-84.1},{lat:10.0,lng:-85.0}]", and an empty list gives "[]".
     */
    public static String getRoute(List<PointDto> placeDtos) {

        StringBuilder route = new StringBuilder();

        route.append("[");

        Integer index = 0;
        // Comparing index with size - 1 drops the comma after the final element, which keeps the
        // literal valid.
        Integer last = placeDtos.size();

        for (PointDto place : placeDtos) {
            // Coordinates are appended in Java's double text form. A very small value can appear
            // as 1.0E-5, which JavaScript still reads as a number.
            route.append("{lat:" + place.getLatitude() + ",lng:" + place.getLongitude() + "}");
            if (index < last - 1) {
                route.append(",");
            }
            index++;

        }
        route.append("]");
        return route.toString();
    }

    /**
     * Builds a call to the page's addMarker. For example, ("9.9", "-84.1", "A") gives
     * "addMarker(9.9,-84.1,'A');". lat and lng are inserted raw, so they must be numeric text.
     * letter sits inside single quotes, so it must not contain a quote or backslash.
     */
    public static String addMarker(String lat, String lng,String letter) {
        return "addMarker(" + lat + "," + lng + ",'" + letter + "');";
    }
    /**
     * Same call shape as addMarker. The page draws this marker as a half-transparent red circle
     * instead of the default pin.
     */
    public static String addMarkerIntermediate(String lat, String lng,String letter) {
        return "addMarkerIntermediate(" + lat + "," + lng + ",'" + letter + "');";
    }

    /**
     * The name is resolved under /images/ on the classpath. JavaFX Image throws
     * IllegalArgumentException for an invalid URL or a missing resource, and this method returns
     * null instead, so callers must check for null.
     */
    public static Image getImage(String name) {
        try {
            Image image = new Image("/images/" + name);
            return image;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Builds the HTML body of a message announcing an attached flight-plan PDF. idPlan and route
     * each appear twice, and pilot and date once, all inserted as given. The hangar comes from
     * par, so a null par throws NullPointerException, while other null arguments print as "null".
     * External stylesheets and fonts load only when the page is rendered.
     */
    public static String getHtmlContent(Integer idPlan,ParametersDto par,String route,String pilot,String date){
        String content =  "<!DOCTYPE html>\n" +
"<html>\n" +
"<title>Space flight planner C.R.</title>\n" +
"<meta charset=\"UTF-8\">\n" +
"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
"<link rel=\"stylesheet\" href=\"https://www.w3schools.com/w3css/4/w3.css\">\n" +
"<link rel=\"stylesheet\" href=\"https://fonts.googleapis.com/css?family=Raleway\">\n" +
"<link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/font-awesome/4.7.0/css/font-awesome.min.css\">\n" +
"<style>\n" +
"body,h1 {font-family: \"Raleway\", Arial, sans-serif}\n" +
"h1 {letter-spacing: 6px}\n" +
".w3-row-padding img {margin-bottom: 12px}\n" +
"</style>\n" +
"<body>\n" +
"\n" +
"<!-- !PAGE CONTENT! -->\n" +
"<div class=\"w3-content\" style=\"max-width:1500px\">\n" +
"\n" +
"<!-- Header -->\n" +
"<header class=\"w3-panel w3-center w3-opacity\" style=\"padding:5px 0px\">\n" +
"  <h3 class=\"w3-xlarge\">Plan de vuelo N° "+idPlan+"</h3>\n" +
"  <h1 class=\"w3-xlarge\">Hangar:  "+par.getHangar()+"</h1>\n" +
"  \n" +
"  <div class=\"w3-padding-16\">\n" +
"    <div class=\"w3-bar w3-border\">\n" +
"      <a  class=\"w3-bar-item w3-button\">Ruta: "+route+"</a>\n" +
"    </div>\n" +
"  </div>\n" +
"</header>\n" +
"\n" +
"<!-- Photo Grid -->\n" +
"<div class=\"w3-row-padding w3-grayscale\" style=\"margin-bottom:10px\">\n" +
"  <p> Estimado usuario </p>\n"+
"<p>Adjunto a este correo encontrará el plan de vuelo N° "+idPlan+" en formato PDF, con ruta "+route+" a cargo del piloto "+pilot+" y con fecha "+date+".</p>\n"+
"\n<p> Muchas gracias.</p>\n"+
"<!-- End Page Content -->\n" +
"</div>\n" +
"\n" +
"\n" +
"<!-- Footer -->\n" +
"<footer class=\"w3-container w3-padding-16 w3-light-grey w3-center w3-large\"> \n" +
"  <i class=\"fa fa-facebook-official w3-hover-opacity\"></i>\n" +
"  <p>Space flight planner C.R.</p>\n" +
"</footer>\n" +
"\n" +
"</body>\n" +
"</html>";
        return content;
    }
    
}
