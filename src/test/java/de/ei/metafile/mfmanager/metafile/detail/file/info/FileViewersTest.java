/*
 * Checks which detail view appears when a contained file is selected, depending on its type. PDF
 * opens in a viewer, TIFF as an image label, XML as text, and p7s as certificate text. Other text
 * appears with an encoding choice. Each test builds a small sample in the temporary directory,
 * adds it through the toolbar and selects it. It then inspects the component found in the frame.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import static de.ei.metafile.mfmanager.Gui.choose;
import static de.ei.metafile.mfmanager.Gui.find;
import static de.ei.metafile.mfmanager.Gui.onEdt;
import static de.ei.metafile.mfmanager.Gui.press;
import static de.ei.metafile.mfmanager.Gui.run;
import static de.ei.metafile.mfmanager.Gui.select;
import static de.ei.metafile.mfmanager.Gui.withDialogs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ei.metafile.mfmanager.Gui;
import de.ei.metafile.mfmanager.MetafileManager;
import de.ei.metafile.mfmanager.metafile.MetafileFrame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileViewersTest {

    @TempDir
    Path dir;

    private MetafileManager manager;
    private MetafileFrame frame;

    @BeforeEach
    void start() {
        manager = Gui.startManager();
        frame = onEdt(() -> manager.openMetafileFromFile(dir.resolve("viewers.mf").toFile()));
    }

    @AfterEach
    void stop() {
        Gui.stopManager(manager);
    }

    /**
     * Adds the file through the toolbar and selects it in the tree.
     */
    private void show(File file) {
        withDialogs(press(frame, "Add file"), choose(file));
        run(select(frame, file.getName()));
    }

    private String shownText() {
        return onEdt(() -> find(frame, JTextArea.class, t -> true).getText());
    }

    @Test
    void pdfOpensInTheViewer() throws Exception {
        // A minimal one-page PDF with four objects, numbered 1 to 4. The /Length 25 matches the
        // stream body "0 0 1 rg 10 10 50 50 re f", which is 9 + 12 + 4 characters.
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Contents 4 0 R /Resources << >> >>",
            "<< /Length 25 >>\nstream\n0 0 1 rg 10 10 50 50 re f\nendstream" };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Each xref entry records the object's offset before the object is appended, as 10
            // zero-padded digits. The first object starts at 9, the length of the header line. All
            // text is ASCII, so character counts equal byte offsets.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        // startxref points at the start of the xref table. /Size 5 counts the free entry 0 plus
        // the four objects.
        pdf.append(xref).append("trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        File file = dir.resolve("page.pdf").toFile();
        Files.writeString(file.toPath(), pdf, StandardCharsets.US_ASCII);

        show(file);
        PdfDetail detail = onEdt(() -> find(frame, PdfDetail.class, d -> true));
        assertEquals(1, detail.controller.getDocument().getNumberOfPages());
    }

    @Test
    void tiffShowsAsImage() throws Exception {
        File file = dir.resolve("scan.tif").toFile();
        // ImageIO.write returns false when no writer exists for the format, so the assertion makes
        // sure a 40 by 30 TIFF really exists. The icon must come back at exactly those dimensions.
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "tiff", file));

        show(file);
        Icon image = onEdt(() -> find(frame, JLabel.class, l -> l.getIcon() != null).getIcon());
        assertEquals(40, image.getIconWidth());
        assertEquals(30, image.getIconHeight());
    }

    @Test
    void xmlShowsAsTextInItsOwnEncoding() throws Exception {
        // The bytes are ISO-8859-1, as the declaration says. Showing the exact original string
        // proves the view decoded by the declaration. The encoding box is disabled for XML.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<name>M\u00fcller</name>\n";
        File file = dir.resolve("doc.xml").toFile();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));

        show(file);
        assertEquals(xml, shownText());
        assertFalse(onEdt(() -> find(frame, JComboBox.class, c -> true).isEnabled()));
    }

    @Test
    void p7sShowsItsCertificates() throws Exception {
        Path store = dir.resolve("signer.p12");
        // keytool from the running JDK creates a self-signed RSA key pair in a PKCS12 store. The
        // exit code must be 0 before the store is loaded with the same password.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test Signer,O=EI",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "secret")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store.toFile())) {
            keyStore.load(in, "secret".toCharArray());
        }
        File file = dir.resolve("signature.p7s").toFile();
        // The certificate is encoded as a PKCS7 certificate path, the form a p7s file holds.
        // Because it is self-signed, subject and issuer are the same name.
        Files.write(file.toPath(), CertificateFactory.getInstance("X.509")
                .generateCertPath(List.of(keyStore.getCertificate("signer"))).getEncoded("PKCS7"));

        show(file);
        String text = shownText();
        assertTrue(text.contains("Subject: CN=Test Signer,O=EI"), text);
        assertTrue(text.contains("Issuer: CN=Test Signer,O=EI"), text);
        assertTrue(text.contains("Valid from "), text);
    }

    @Test
    void textShowsOneSegmentALineInThePickedEncoding() throws Exception {
        // The sample is an X12 interchange whose segments end in a tilde. The ü is one ISO-8859-1
        // byte that is invalid in UTF-8. Under the default UTF-8 it decodes to U+FFFD, and each
        // segment is shown on its own line.
        String isa = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       "
                + "*261212*0930*U*00401*000000001*0*P*>~";
        ByteArrayOutputStream x12 = new ByteArrayOutputStream();
        x12.write((isa + "GS*PO*S*R~N1*ST*M\u00fcller~SE*3*1~").getBytes(StandardCharsets.ISO_8859_1));
        File file = dir.resolve("order.x12").toFile();
        Files.write(file.toPath(), x12.toByteArray());

        show(file);
        JComboBox<?> encodings = onEdt(() -> find(frame, JComboBox.class, c -> true));
        assertTrue(encodings.isEnabled());
        assertEquals("UTF-8", encodings.getSelectedItem());
        assertEquals(isa + "\nGS*PO*S*R~\nN1*ST*M\ufffdller~\nSE*3*1~\n", shownText());

        // Picking ISO-8859-1 decodes the same bytes again, so the ü appears correctly.
        run(() -> encodings.setSelectedItem("ISO-8859-1"));
        assertEquals(isa + "\nGS*PO*S*R~\nN1*ST*M\u00fcller~\nSE*3*1~\n", shownText());
    }
}
