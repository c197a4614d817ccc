/*
 * Stand-in for PC/SC card readers with hardware tokens in them, which these machines lack: a
 * javax.smartcardio TerminalFactory of type "SIM" whose readers each hold one simulated card
 * (SimVendorCard, SimIsoCard). The cards, their keys and certificates are made at first use.
 * Call install() before the first TerminalFactory use, or register this provider and set
 * -Djavax.smartcardio.TerminalFactory.DefaultType=SIM.
 */
package stubs.pcsc;

import java.nio.ByteBuffer;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactorySpi;

/**
 * Provides a javax.smartcardio provider whose terminal factory lists one reader for each entry of
 * a shared, lazily built map of simulated cards. Each connect resets that card, and every transmit
 * passes the command to the card while holding its lock, so threads take turns on one card.
 */
public final class SimReaders extends Provider {

    public static final String TYPE = "SIM";
    public static final String ETOKEN72K = "SIM eToken72K";
    public static final String JACARTA = "SIM JaCarta";
    public static final String KAZTOKEN = "SIM Kaztoken";
    public static final String KZIDCARD = "SIM KZIDCard";
    /** The PIN of every simulated card. */
    public static final String PIN = "12345678";

    private static Map<String, SimCard> cards;

    public SimReaders() {
        super("SimReaders", "1.0", "simulated card readers");
        put("TerminalFactory." + TYPE, Factory.class.getName());
    }

    public static synchronized void install() {
        System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", TYPE);
        if (Security.getProvider("SimReaders") == null) {
            Security.addProvider(new SimReaders());
        }
    }

    static synchronized Map<String, SimCard> cards() {
        if (cards == null) {
            cards = new LinkedHashMap<String, SimCard>();
            cards.put(ETOKEN72K, new SimVendorCard(true, PIN));
            cards.put(JACARTA, new SimVendorCard(false, PIN));
            cards.put(KAZTOKEN, new SimIsoCard(false, PIN));
            cards.put(KZIDCARD, new SimIsoCard(true, PIN));
        }
        return cards;
    }

    public static final class Factory extends TerminalFactorySpi {
        /**
         * The params argument is ignored.
         */
        public Factory(Object params) {
        }

        protected CardTerminals engineTerminals() {
            return new Terminals();
        }
    }

    static final class Terminals extends CardTerminals {
        public List<CardTerminal> list(State state) {
            List<CardTerminal> ret = new ArrayList<CardTerminal>();
            // every reader always holds its card
            if (state == State.ALL || state == State.CARD_PRESENT) {
                for (String name : cards().keySet()) {
                    ret.add(new Terminal(name));
                }
            }
            return ret;
        }

        public boolean waitForChange(long timeout) {
            return sleep(timeout);
        }
    }

    /** Nothing ever changes: waits the timeout (0: for ever) and answers false. */
    static boolean sleep(long timeout) {
        try {
            Thread.sleep(timeout == 0 ? Long.MAX_VALUE : timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    static final class Terminal extends CardTerminal {
        private final String name;

        Terminal(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The tokens speak T=1 only. */
        public Card connect(String protocol) throws CardException {
            if (!protocol.equals("T=1") && !protocol.equals("*")) {
                throw new CardException("Protocol " + protocol + " not supported");
            }
            SimCard card = cards().get(name);
            synchronized (card) {
                card.reset();
            }
            return new Connection(card);
        }

        public boolean isCardPresent() {
            return true;
        }

        public boolean waitForCardPresent(long timeout) {
            return true;
        }

        public boolean waitForCardAbsent(long timeout) {
            return sleep(timeout);
        }
    }

    static final class Connection extends Card {
        private final SimCard card;
        private final CardChannel channel = new Channel();
        private boolean connected = true;

        Connection(SimCard card) {
            this.card = card;
        }

        public ATR getATR() {
            return new ATR(new byte[]{0x3B, (byte) 0x80, (byte) 0x80, 0x01, 0x01});
        }

        public String getProtocol() {
            return "T=1";
        }

        public CardChannel getBasicChannel() {
            return channel;
        }

        public CardChannel openLogicalChannel() throws CardException {
            throw new CardException("no logical channels");
        }

        /**
         * Does nothing here, unlike javax.smartcardio, where it gives this connection sole use of
         * the card; the per-command lock on the card is the only exclusion.
         */
        public void beginExclusive() {
        }

        public void endExclusive() {
        }

        public byte[] transmitControlCommand(int controlCode, byte[] command) throws CardException {
            throw new CardException("no control commands");
        }

        /**
         * The reset flag is ignored, unlike javax.smartcardio, where disconnect(true) resets the
         * card; here the card is reset on the next connect instead.
         */
        public void disconnect(boolean reset) {
            connected = false;
        }

        final class Channel extends CardChannel {
            public Card getCard() {
                return Connection.this;
            }

            public int getChannelNumber() {
                return 0;
            }

            public ResponseAPDU transmit(CommandAPDU command) {
                if (!connected) {
                    throw new IllegalStateException("Card has been disconnected");
                }
                synchronized (card) {
                    return new ResponseAPDU(card.process(command));
                }
            }

            public int transmit(ByteBuffer command, ByteBuffer response) {
                byte[] c = new byte[command.remaining()];
                command.get(c);
                byte[] r = transmit(new CommandAPDU(c)).getBytes();
                response.put(r);
                return r.length;
            }

            public void close() {
                throw new IllegalStateException("the basic channel cannot be closed");
            }
        }
    }
}
