/*
 * After the base show, parses the selected file's bytes as a sequence of X.509 certificates and
 * builds one block of formatted messages per certificate, separated by blank lines. Any failure,
 * in reading the bytes or in parsing, shows the shared not-readable text instead.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.swing.tree.TreePath;

/**
 * Shows the certificates that a PKCS#7 file holds: subject, issuer and validity of each.
 */
public class P7sDetail extends FilesDetail {

    /**
     * Drops the first 15 characters of the fully qualified name; the rest serves as the prefix of
     * this class's message keys.
     */
    private static final String className = P7sDetail.class.getName().substring(15);

    public P7sDetail(MetafileService service) {
        super(service);
    }

    @Override
    public void show(TreePath treePath) {
        super.show(treePath);
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            StringBuilder text = new StringBuilder();
            // generateCertificates returns every certificate the data holds, not just the first,
            // which is why one block is built per certificate.
            for (Certificate certificate : factory.generateCertificates(new ByteArrayInputStream(getByteFromMfFile(treePath)))) {
                // The X.509 factory yields X509Certificate objects, so the cast holds.
                X509Certificate x509 = (X509Certificate) certificate;
                text.append(msg.getString(className + ".Subject", x509.getSubjectX500Principal().getName())).append('\n');
                text.append(msg.getString(className + ".Issuer", x509.getIssuerX500Principal().getName())).append('\n');
                // The two dates fill the message's placeholders through MessageFormat in the
                // bundle's locale.
                text.append(msg.getString(className + ".Validity", x509.getNotBefore(), x509.getNotAfter())).append("\n\n");
            }
            showText(text.toString());
        } catch (Exception e) {
            e.printStackTrace();
            showText(msg.getString("mfmanager.metafile.detail.file.FilesDetail.NotReadable"));
        }
    }
}
