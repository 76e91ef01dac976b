/*
 * Checks the debug wire protocol through encoders and readers alone, with no sockets. Target
 * frames pass through EscapingOutputStream, where 0xFE ends the frame and 0xFD escapes that byte
 * and itself, and DelimitedReader reads up to the terminator. Host requests are read by
 * FramedReader, which calls onFrame for each frame. The Cbor codec must give back every kind of
 * value it writes in both byte orders. Other tests check that parsing a frame copies its data and
 * leaves the shared codec's order alone, and that malformed frames end in an exception, a field
 * error or a stopped reader.
 */
package com.garrezo.debug;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the debug wire protocol: host frames (length byte), target frames (escaped, ended by
 * 0xFE), the CBOR-like codec, and the rejection of malformed frames.
 */
class ProtocolTest {

	/** an escaped target frame, as DebugSockets writes events and responses */
	static byte[] targetFrame(RunnerEvent event) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// -2 and -3 are the bytes 0xFE, the terminator, and 0xFD, the escape.
		event.writeTo(new EscapingOutputStream(bytes, -2, -3));
		return bytes.toByteArray();
	}

	/** reads one delimited frame and parses it, as the client's readers do */
	static DebugMessage readTargetFrame(Cbor codec, byte[] wire) {
		// Returns the bytes up to the terminator, which parse then decodes.
		ByteSlice frame = new DelimitedReader(new ByteArrayInputStream(wire)).awaitMessage();
		return DebugMessage.parse(codec, frame);
	}

	@Test
	void escapedFrameCarriesTheSpecialBytesAndEndsAtTheTerminator() throws Exception {
		Cbor runner = new Cbor();
		// The sent frame is big endian, while the reading codec keeps its default order.
		runner.setBigEndian(true);
		// U+FEFD gives the bytes FE FD in UTF-16; the byte string holds 0xFD, 0xFE as Latin-1
		RunnerEvent sent = RunnerEvent.init(runner, "\uFEFD", true, "\u00FD\u00FE");
		byte[] wire = targetFrame(sent);

		assertEquals((byte) 0xFE, wire[wire.length - 1]);
		// Walks every byte but the last: no bare 0xFE may appear, and each 0xFD must be followed
		// by the complement of 0xFE or of 0xFD, which is 0x01 or 0x02.
		for (int i = 0; i < wire.length - 1; i++) {
			assertFalse(wire[i] == (byte) 0xFE, "bare terminator inside the frame at " + i);
			if (wire[i] == (byte) 0xFD) {
				assertTrue(wire[i + 1] == (byte) ~0xFE || wire[i + 1] == (byte) ~0xFD);
				// Skips the escaped byte so it is not read as data.
				i++;
			}
		}
		RunnerEvent got = new RunnerEvent(readTargetFrame(new Cbor(), wire));
		assertEquals(EventType.INIT, got.eventType);
		assertTrue(got.isSuspended());
		assertEquals("\uFEFD", got.getToken());
		assertEquals("\u00FD\u00FE", got.getMessage());
	}

	@Test
	void singleBytesPassedAsIntAreEscapedToo() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		EscapingOutputStream out = new EscapingOutputStream(bytes, -2, -3);
		out.write(0xFE);
		out.write(0xFD);
		out.write(0x41);
		// 0xFE becomes FD 01 and 0xFD becomes FD 02, and 0x41 stays one byte; 2 + 2 + 1 data bytes
		// plus the terminator make 6.
		assertEquals(6, out.flushFrame());
		assertArrayEquals(new byte[] { -3, 1, -3, 2, 0x41, -2 }, bytes.toByteArray());
		// Only the first 5 bytes are unescaped; the terminator at the end is left out.
		ByteSlice unescaped = EscapingOutputStream.unescapeDefault(new ByteSlice(bytes.toByteArray(), 0, 5));
		assertArrayEquals(new byte[] { -2, -3, 0x41 }, unescaped.toByteArray());
	}

	@Test
	void hostFrameIsLengthFramedAndDecodedByTheRunner() throws Exception {
		DebugRequest write = new DebugRequest(DebugCommand.WRITE_VAR);
		write.offset = 1;
		write.varNum = 254;
		write.setValue(-2.5);
		DebugRequest breakpoint = new DebugRequest(DebugCommand.BR_SET);
		breakpoint.setFrame(new SourceLocNum(12, 3, 1));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Requests are encoded with the client's default codec, while the runner below decodes
		// with a big-endian one.
		EscapingOutputStream out = new EscapingOutputStream(bytes);
		write.toMessage(new Cbor()).writeTo(out);
		breakpoint.toMessage(new Cbor()).writeTo(out);

		List<DebugRequest> received = new ArrayList<>();
		Cbor runner = new Cbor();
		runner.setBigEndian(true);
		// Calls onFrame once for each frame it reads; here the two requests are collected in the
		// order they were sent.
		FramedReader reader = new FramedReader(new ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			protected void onFrame(char type, byte flags, int size, byte[] body) {
				// Each frame is parsed with the runner's big-endian codec.
				DebugMessage msg = new DebugMessage(runner, type, flags);
				msg.setFrame(new ByteSlice(body, 0, size));
				received.add(DebugRequest.fromMessage(msg));
			}
		};
		// Runs on the test thread until the input is used up.
		reader.run();

		assertEquals(2, received.size());
		assertEquals(DebugCommand.WRITE_VAR, received.get(0).type);
		assertEquals(1, received.get(0).getOffset());
		assertEquals(254, received.get(0).getVarNum());
		assertEquals(-2.5, received.get(0).value);
		assertEquals(new SourceLocNum(12, 3, 1), received.get(1).frame);
		// the requests are little endian: the runner's own codec keeps its order
		assertTrue(runner.isBigEndian());
	}

	@Test
	void everyValueKindSurvivesTheCodecInBothByteOrders() {
		DebugValue array = DebugValue.newArray();
		array.getArrayItems().addAll(Arrays.asList(DebugValue.ofLong(1), DebugValue.ofString("x", false)));
		DebugValue map = DebugValue.newMap();
		map.getMapEntries().put(DebugValue.ofLong(0), DebugValue.ofDouble(0.25));
		map.getMapEntries().put(DebugValue.ofLong(7), array);
		DebugValue time = new DebugValue(ValueType.Time);
		time.days = 90_061_001;
		DebugValue date = new DebugValue(ValueType.Date);
		date.days = 19_000;
		DebugValue tod = new DebugValue(ValueType.TimeOfDay);
		tod.days = 3_600_000;
		DebugValue dt = new DebugValue(ValueType.DateTime);
		dt.days = 19_000;
		dt.timeOfDay = 43_200_000;
		// Integers of several magnitudes and signs, then strings, floats, an undefined value,
		// containers and time values; each must survive the round trip.
		List<DebugValue> values = Arrays.asList(DebugValue.ofLong(23), DebugValue.ofLong(100), DebugValue.ofLong(200),
				DebugValue.ofLong(70_000), DebugValue.ofLong(5_000_000_000L), DebugValue.ofLong(-1),
				DebugValue.ofLong(-300), DebugValue.ofUnsignedHex(0xBEEF), DebugValue.ofString("Latin \u00e9", false),
				DebugValue.ofString("wide \u20ac", true), DebugValue.ofFloat(-1.5f), DebugValue.ofDouble(Math.PI),
				new DebugValue(ValueType.Undefined), array, map, time, date, tod, dt);

		for (boolean bigEndian : new boolean[] { false, true }) {
			Cbor codec = new Cbor();
			codec.setBigEndian(bigEndian);
			for (DebugValue value : values) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// encodeItem returns the number of bytes it wrote, which must equal the stream's
				// size.
				int written = codec.encodeItem(bytes, value);
				DebugValue back = codec.decode(bytes.toByteArray(), 0);
				String what = value.toDisplayString() + " bigEndian=" + bigEndian;
				assertEquals(bytes.size(), written, what);
				// The decoded value carries in its extra int the number of bytes it consumed,
				// which must match what was written.
				assertEquals(written, back.getExtraInt(), what);
				// Values are compared through their display strings.
				assertEquals(value.toDisplayString(), back.toDisplayString(), what);
			}
		}
	}

	@Test
	void aReceivedFrameKeepsItsDataAndLeavesTheSharedCodecAlone() throws Exception {
		Cbor runner = new Cbor();
		runner.setBigEndian(true);
		ReportHeader header = new ReportHeader();
		header.pouId = 3;
		header.where = 9;
		DebugValue content = DebugValue.newMap();
		content.getMapEntries().put(DebugValue.ofLong(0), DebugValue.ofLong(1234));
		byte[] wire = targetFrame(RunnerEvent.varsReport(runner, header, content));

		Cbor client = new Cbor();
		// The slice's data array is the reader's buffer.
		ByteSlice slice = new DelimitedReader(new ByteArrayInputStream(wire)).awaitMessage();
		RunnerEvent event = new RunnerEvent(DebugMessage.parse(client, slice));
		// the reader reuses its buffer for the next message
		Arrays.fill(slice.data, (byte) 0);

		// Parsing the big-endian frame must not have switched the client codec's order.
		assertFalse(client.isBigEndian());
		assertEquals(3, event.getPreamble().pouId);
		// The content, read after the buffer was cleared, must still hold 1234, so the event kept
		// its own copy.
		assertEquals("{ 0(I):1234(I)}(M)", event.getContent().toDisplayString());
	}

	@Test
	void anErrorResponseIsAnErrorOnTheClient() throws Exception {
		DebugResponse refused = new DebugResponse(DebugCommand.WRITE_VAR).withMessage("Cannot write");
		Cbor runner = new Cbor();
		runner.setBigEndian(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		refused.toMessage(runner).writeTo(new EscapingOutputStream(bytes, -2, -3));

		// A response carrying a message arrives as neither ok nor pending.
		DebugResponse got = DebugResponse.fromMessage(readTargetFrame(new Cbor(), bytes.toByteArray()));
		assertFalse(got.isOk());
		assertFalse(got.isPending());
		assertEquals("Cannot write", got.getMessage());
	}

	@Test
	void malformedFramesAreRejected() {
		Cbor codec = new Cbor();
		// bad prefix
		assertThrows(RuntimeException.class, () -> DebugMessage.parse(codec, new ByteSlice(new byte[] { 10, 72, 'I', 0x20 })));
		// too short
		assertThrows(RuntimeException.class, () -> DebugMessage.parse(codec, new ByteSlice(new byte[] { 10, 71, 'I' })));
		// host frame whose length byte exceeds the frame
		assertThrows(RuntimeException.class,
				() -> DebugMessage.parse(codec, new ByteSlice(new byte[] { 10, 71, 'W', 0x10, 9, 1 })));
		// an int32 field cut short
		DebugMessage cut = DebugMessage.parse(codec, new ByteSlice(new byte[] { 10, 71, 'I', 0x20, 0x1A, 1, 2 }));
		// A cut field does not throw: it holds an error message, and the whole message is marked
		// malformed.
		assertNotNull(cut.getField(0).errorMessage);
		assertTrue(cut.isMalformed());

		// the runner's request reader stops at a frame without the sync bytes
		FramedReader reader = new FramedReader(new ByteArrayInputStream(new byte[] { 10, 70, 'R', 0x10, 0 })) {
			@Override
			protected void onFrame(char type, byte flags, int size, byte[] body) {
				throw new AssertionError("frame accepted");
			}
		};
		// Run returns instead of throwing; the reader is marked finished and keeps the error.
		reader.run();
		assertTrue(reader.isFinished());
		assertNotNull(reader.getError());
	}
}
