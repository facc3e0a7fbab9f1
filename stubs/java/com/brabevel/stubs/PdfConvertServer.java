/*
 * Stand-in for the maker's office-to-PDF conversion server that YYPdfSDK.officeToPdf posts to (it cannot be had).
 * POST /topdf with the multipart field "file": a .txt (UTF-8) or .docx (paragraph text, read with the served
 * Apache POI) becomes a PDF made with the served iText and is stored in the server's folder; the answer is
 * {"success":true,"result":{"file_path":"/pdf/<name>.pdf"}} and a GET of that path returns the PDF.
 * Anything it cannot convert is answered {"success":false,"message":"..."}.
 * Run: java -cp <classpath> com.brabevel.stubs.PdfConvertServer [port] [folder]   (defaults: 9201, a temp folder)
 */
package com.brabevel.stubs;

import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfConvertServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9201;
        File dir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("topdf").toFile();
        start("127.0.0.1", port, dir);
        System.out.println("PDF conversion server on port " + port + ", files in " + dir);
    }

    public static HttpServer start(String host, int port, final File dir) throws IOException {
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/topdf", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", new byte[0]);
                    return;
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                try {
                    String name = UUID.randomUUID() + ".pdf";
                    toPdf(exchange, new File(dir, name));
                    answer.put("success", true);
                    answer.put("result", java.util.Collections.singletonMap("file_path", "/pdf/" + name));
                } catch (Exception e) {
                    answer.put("success", false);
                    answer.put("message", String.valueOf(e.getMessage()));
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/pdf/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/pdf/".length());
                File file = new File(dir, name);
                if (!"GET".equals(exchange.getRequestMethod()) || !name.matches("[\\w-]+\\.pdf") || !file.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                send(exchange, 200, "application/pdf", Files.readAllBytes(file.toPath()));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Reads the multipart field "file" and writes its paragraphs as a PDF. */
    private static void toPdf(HttpExchange exchange, File out) throws Exception {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) {
            throw new IOException("不是 multipart 请求");
        }
        // ISO-8859-1 keeps every byte as one char
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).matches("(?s).*name=\"file\".*")) {
                continue;
            }
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            String ext = filename.find() ? filename.group(1).replaceAll("^.*\\.", "").toLowerCase() : "";
            byte[] data = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            writePdf(paragraphs(ext, data), out);
            return;
        }
        throw new IOException("缺少 file 字段");
    }

    private static List<String> paragraphs(String ext, byte[] data) throws IOException {
        if ("txt".equals(ext)) {
            return Arrays.asList(new String(data, StandardCharsets.UTF_8).split("\r?\n"));
        }
        if ("docx".equals(ext)) {
            List<String> list = new ArrayList<>();
            try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(data))) {
                for (XWPFParagraph paragraph : doc.getParagraphs()) {
                    list.add(paragraph.getText());
                }
            }
            return list;
        }
        throw new IOException("不支持的文件类型：" + ext);
    }

    private static void writePdf(List<String> paragraphs, File out) throws Exception {
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(out));
        document.open();
        // STSong-Light (served itext-asian) shows Chinese as well as Latin text
        Font font = new Font(BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED), 12);
        for (String text : paragraphs) {
            document.add(new Paragraph(text, font));
        }
        document.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            bytes.write(buf, 0, len);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
