/*
 * Stand-in (Robolectric shadow) for android.net.LocalSocket, which Robolectric 4.18.1 does not
 * shadow: its native calls become no-ops there, so a connect "succeeds" and reads return nothing.
 * Written from the app's use of it (the management socket of openvpn): a stream client of a
 * filesystem unix-domain socket over the JDK's unix-domain SocketChannel. Descriptors cannot travel
 * over the JDK's sockets: none are ever received, and those set for sending are only kept.
 */
package shadows;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private SocketChannel channel;
    private InputStream inputStream;
    private OutputStream outputStream;
    private FileDescriptor[] descriptorsForSend;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        if (channel != null) {
            throw new IOException("already connected");
        }
        if (endpoint.getNamespace() != LocalSocketAddress.Namespace.FILESYSTEM) {
            throw new IOException("only filesystem sockets are supported here: " + endpoint.getName());
        }
        SocketChannel opened = SocketChannel.open(StandardProtocolFamily.UNIX);
        Path path = Paths.get(endpoint.getName());
        Path link = null;
        try {
            if (endpoint.getName().getBytes(StandardCharsets.UTF_8).length < 100) {
                opened.connect(UnixDomainSocketAddress.of(path));
            } else {
                // A socket address holds at most 107 bytes of path; a longer one (Robolectric's
                // data folders) is reached through a short symbolic link to its folder.
                link = Files.createTempFile("sock", ".dir");
                Files.delete(link);
                Files.createSymbolicLink(link, path.toAbsolutePath().getParent());
                opened.connect(UnixDomainSocketAddress.of(link.resolve(path.getFileName())));
            }
        } catch (IOException e) {
            opened.close();
            throw e;
        } finally {
            if (link != null) {
                Files.deleteIfExists(link);
            }
        }
        channel = opened;
        // Own streams: the JDK's channel streams lock out a write while a read blocks.
        inputStream = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                int n = read(one, 0, 1);
                return n == -1 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) return 0;
                return channel.read(ByteBuffer.wrap(b, off, len));
            }
        };
        outputStream = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                while (buffer.hasRemaining()) {
                    channel.write(buffer);
                }
            }
        };
    }

    @Implementation
    protected boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        checkConnected();
        return inputStream;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        checkConnected();
        return outputStream;
    }

    /** No descriptors arrive over the JDK's unix-domain sockets. */
    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() throws IOException {
        return null;
    }

    /** Kept for inspection; the JDK cannot pass them to the peer. */
    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
        descriptorsForSend = fds;
    }

    public FileDescriptor[] getDescriptorsForSend() {
        return descriptorsForSend;
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
    }

    private void checkConnected() throws IOException {
        if (channel == null || !channel.isOpen()) {
            throw new IOException("socket not connected");
        }
    }
}
