/*
 * Serializes one location fix, optional cell entries and an optional WiFi list into a single
 * packet through the inherited writer, which starts at 2048 bytes. encode first writes the header,
 * body and WiFi tables as separate objects, then opens the packet table and links their offsets,
 * since the child objects must exist before the table that refers to them. Before writing,
 * fillGeoCodes and fillWifiCodes look up short values in CoordKeys and store them on the entries,
 * so those caches should be filled first. Any throwable is reported and encode returns null.
 */
package app.bits.pack;

import android.os.SystemClock;

import com.amap.api.col._3sl.ng;
import com.amap.api.col._3sl.nh;
import com.amap.api.col._3sl.ni;
import com.amap.api.col._3sl.nj;
import com.amap.api.col._3sl.nk;

import java.util.List;

public final class RequestEncoder extends LittleEndianBuffer {

	public RequestEncoder() {
		super(2048);
	}

	/**
	 * Returns the offset of the WiFi table, or -1 for an empty list.
	 */
	private int encodeWifiList(long nowTime, List<WifiScanRecord> wifiList) {
		int count;
		fillWifiCodes(wifiList);
		count = wifiList.size();
		if (count > 0) {
			int[] indices = new int[count];
			for (int i = 0; i < count; i++) {
				WifiScanRecord cacheWifi = wifiList.get(i);
				boolean rel;
				int macOff = writer.createString(cacheWifi.mac);
				// The flag passed on is true only for a record stamped with nowTime itself, and
				// never for -1. With nowTime=5000, a timestamp of 5000 gives true and 4000 gives
				// false.
				rel = (!(cacheWifi.timestamp == nowTime && cacheWifi.timestamp != -1L));
				int idx = ScalarTableWriter.writeScalarTable(writer, !rel,
						cacheWifi.timestamp, (short) cacheWifi.timeOffset, macOff, cacheWifi.recency,
						(short) cacheWifi.channel);
				indices[i] = idx;
			}
			count = IntTableWriter.writeIntVector(writer, indices);
			count = IntTableWriter.writeIntTable(writer, count);
		} else {
			count = -1;
		}
		return count;
	}

	private int encodeLocationBody(RequestData data) {
		int count;
		byte bilat = 0x1;
		byte gcj02 = 0x2;
		byte offset = 0x3;
		byte wgs = 0x4;

		fillGeoCodes(data.geoEntries);
		count = data.geoEntries.size();
		int[] indices = new int[count];
		for (int i = 0; i < count; i++) {
			ng cache = data.geoEntries.get(i);
			byte type = (byte) 0;
			int idx;
			if (cache instanceof ni) {
				ni lc = (ni) cache;
				if (!lc.i) {
					idx = CellTypeOneWriter.writeBasic(this.writer, lc.j, lc.k, lc.c,
							lc.l);
				} else {
					idx = CellTypeOneWriter.writeExtended(this.writer,
							lc.b(), lc.c(), lc.j, lc.k, lc.c, lc.m, lc.n, lc.d,
							lc.l);
				}
				type = bilat;
			} else if (cache instanceof nj) {
				nj rgc = (nj) cache;
				idx = CellTypeThreeWriter.write(this.writer, rgc.b(),
						rgc.c(), rgc.j, rgc.k, rgc.l, rgc.c, rgc.m, rgc.d);
				type = offset;
			} else if (cache instanceof nh) {
				nh psr = (nh) cache;
				if (!psr.i) {
					idx = CellTypeTwoWriter.writeBasic(this.writer, psr.j, psr.k,
							psr.l, psr.m, psr.n, psr.c);
				} else {
					idx = CellTypeTwoWriter.writeExtended(this.writer, psr.j, psr.k,
							psr.l, psr.m, psr.n, psr.c, psr.d);
				}
				type = gcj02;
			} else if (cache instanceof nk) {
				nk rt = (nk) cache;
				idx = CellTypeFourWriter.write(this.writer, rt.b(),
						rt.c(), rt.j, rt.k, rt.l, rt.c, rt.m, rt.d);
				type = wgs;
			} else {
				idx = -1;
			}
			// One entry of an unknown subtype aborts the whole body with -1, and encode then
			// leaves the body out because -1 is not positive.
			if (idx == -1) {
				return -1;
			}
			// Wraps the typed record with the h and i flags, the short code that fillGeoCodes
			// stored in g, and the type byte.
			idx = EntryEncoder.encodeEntry(this.writer,
					(byte) (cache.h ? 1 : 0), (byte) (cache.i ? 1 : 0),
					(short) cache.g, type, idx);
			indices[i] = idx;
		}
		int providerOff = writer.createString(data.source);
		int posOff = BlockCombiner.writeGeoEntries(writer, indices);

		count = data.timedEntries.size();
		int[] wifiList = new int[count];
		for (int i = 0; i < count; i++) {
			ng cache = data.timedEntries.get(i);
			// Age in seconds since e, clamped to fit a short; negative ages also become 32767.
			// With now=100000 and e=40000 the age is 60.
			long now = SystemClock.elapsedRealtime();
			long difft = (now - cache.e) / 1000;
			if (difft > 32767 || difft < 0) {
				difft = 32767;
			}
			byte type = (byte) 0;
			int idx;
			if (cache instanceof ni) {
				ni lc = (ni) cache;
				idx = CellAgeWriter.write(
						this.writer, lc.j, lc.k, (short) difft);
				type = bilat;
			} else if (cache instanceof nj) {
				nj rgc = (nj) cache;
				idx = CellAgeWriter.write(
						this.writer, rgc.j, rgc.k, (short) difft);
				type = bilat;
			} else if (cache instanceof nh) {
				nh psr = (nh) cache;
				idx = CellAgeTripleWriter.write(
						this.writer, psr.j, psr.k, psr.l,
						(short) difft);
				type = gcj02;
			} else if (cache instanceof nk) {
				nk rt = (nk) cache;
				idx = CellAgeWriter.write(
						this.writer, rt.j, rt.k, (short) difft);
				type = bilat;
			} else {
				// An unknown subtype is still written, with type 0 and offset 0, instead of
				// aborting.
				type = (byte) 0;
				idx = 0;
			}
			idx = TypeEncoder.writeType(this.writer, type, idx);
			wifiList[i] = idx;
		}
		int timeOff = BlockCombiner.writeWifiEntries(this.writer, wifiList);
		int bodyOff = BlockCombiner.combineBlocks(this.writer, providerOff,
				data.sessionId, posOff, timeOff);
		return bodyOff;
	}

	private int encodeHeader(LocationInfo2 req) {
		long gpsTime = req.gpsTime;
		long nowTime = req.sysTime;
		int locationType = req.locationType;
		// Scales degrees to millionths and truncates toward zero, so 12.5 becomes 12500000.
		// Accuracy, altitude and speed are truncated to int, and bearing to short.
		int latitude = (int) (req.latitude * 1.E6D);
		int longitude = (int) (req.longitude * 1.E6D);
		int accuracy = (int) req.accuracy;
		int altitude = (int) req.altitude;
		int speed = (int) req.speed;
		short heading = (short) req.bearing;

		return RecordTableWriter.createFullTable(writer,
				nowTime, gpsTime,
				latitude,
				longitude,
				accuracy,
				altitude,
				speed,
				heading,
				(byte) locationType);
	}

	/**
	 * Stores each entry's looked-up short code in g for encodeLocationBody to write later.
	 */
	private static void fillGeoCodes(List<ng> caches) {
		if (caches == null || caches.size() == 0) {
			return;
		}
		for (ng cache : caches) {
			long key;
			if (cache instanceof ni) {
				ni lc = (ni) cache;
				key = CoordKeys.packKey(lc.j,
						lc.k);
				int shortKey = CoordKeys.getShortKey(key);
				cache.g = shortKey;
			} else if (cache instanceof nj) {
				nj rltc = (nj) cache;
				key = CoordKeys.packKey(rltc.j,
						rltc.k);
				int shortKey = CoordKeys.getShortKey(key);
				cache.g = shortKey;
			} else if (cache instanceof nk) {
				nk rtc = (nk) cache;
				key = CoordKeys.packKey(rtc.j,
						rtc.k);
				int shortKey = CoordKeys.getShortKey(key);
				cache.g = shortKey;
			} else if (cache instanceof nh) {
				nh pfc = (nh) cache;
				key = CoordKeys.packKey(pfc.k, pfc.l);
				int shortKey = CoordKeys.getShortKey(key);
				cache.g = shortKey;
			}
		}
	}

	/**
	 * Expects a non-null list; encode only calls this through encodeWifiList when the list is
	 * non-empty.
	 */
	private static void fillWifiCodes(List<WifiScanRecord> wifiList) {
		for (WifiScanRecord cacheWifi : wifiList) {
			cacheWifi.recency = CoordKeys.getCachedShort(cacheWifi.timestamp);
		}
	}

	public final byte[] encode(LocationInfo2 request, RequestData geo, long nowTime, List<WifiScanRecord> wifiList) {
		byte[] retVal = null;
		// Clears earlier packet contents so each call builds from an empty buffer.
		super.reset();
		try {
			int headOffset = this.encodeHeader(request);
			int bodyOffset = -1;
			int wifiOffset = -1;
			if (geo != null && geo.geoEntries != null && geo.geoEntries.size() > 0) {
				bodyOffset = encodeLocationBody(geo);
			}
			if (wifiList != null && wifiList.size() > 0) {
				wifiOffset = encodeWifiList(nowTime, wifiList);
			}
			PacketWriter.begin(writer);
			PacketWriter.writeHeader(writer, headOffset);
			// Only positive offsets are linked, so a section left at -1 (absent or aborted) is
			// omitted.
			if (bodyOffset > 0) {
				PacketWriter.writeBody(writer, bodyOffset);
			}
			if (wifiOffset > 0) {
				PacketWriter.writeWifis(writer, wifiOffset);
			}
			int end = PacketWriter.endPacket(writer);
			writer.finish(end);
			retVal = writer.sizedByteArray();
		} catch (Throwable e) {
			ErrorReporter.report(e);
		}
		return retVal;
	}
}
