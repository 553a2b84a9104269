package com.matthewn4444.ebml;

import com.matthewn4444.ebml.subtitles.SSASubtitles;
import com.matthewn4444.ebml.subtitles.Subtitles;

import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mkv.MKVParser;
import org.jcodec.containers.mkv.MKVType;
import org.jcodec.containers.mkv.boxes.EbmlBase;
import org.jcodec.containers.mkv.boxes.EbmlBin;
import org.jcodec.containers.mkv.boxes.EbmlMaster;
import org.jcodec.containers.mkv.boxes.EbmlString;
import org.jcodec.containers.mkv.boxes.EbmlUint;
import org.jcodec.containers.mkv.boxes.MkvBlock;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EBMLReader that subtitles are extracted from Matroska files
 * with. The reading is handed to jcodec's Matroska parser (org.jcodec:jcodec): readHeader parses
 * the file's elements and checks its document type; readTracks finds its text subtitle tracks
 * (S_TEXT/UTF8 as SubRip, S_TEXT/ASS and S_TEXT/SSA as SubStation Alpha); each cluster of the file
 * is a cue frame, whose subtitle blocks readSubtitlesInCueFrame adds to their tracks.
 */
public class EBMLReader {

    private final FileChannelWrapper channel;
    private List<EbmlMaster> tree;
    private final ArrayList<Subtitles> subtitles = new ArrayList<>();
    private EbmlMaster[] clusters = new EbmlMaster[0];
    /** Nanoseconds per timecode tick */
    private long timecodeScale = 1000000;

    public EBMLReader(String path) throws IOException {
        channel = NIOUtils.readableChannel(new File(path));
    }

    public boolean readHeader() throws IOException {
        tree = new MKVParser(channel).parse();
        EbmlString docType = MKVType.findFirstTree(tree, new MKVType[]{MKVType.EBML, MKVType.DocType});
        return docType != null && (docType.getString().equals("matroska") || docType.getString().equals("webm"));
    }

    public void readTracks() throws IOException {
        EbmlUint scale = MKVType.findFirstTree(tree, new MKVType[]{MKVType.Segment, MKVType.Info, MKVType.TimecodeScale});
        if (scale != null) {
            timecodeScale = scale.getUint();
        }
        for (EbmlMaster entry : MKVType.findAllTree(tree, EbmlMaster.class, new MKVType[]{MKVType.Segment, MKVType.Tracks, MKVType.TrackEntry})) {
            EbmlUint type = (EbmlUint) child(entry, MKVType.TrackType);
            EbmlString codec = (EbmlString) child(entry, MKVType.CodecID);
            if (type == null || type.getUint() != 17 || codec == null) {
                continue;
            }
            int number = (int) ((EbmlUint) child(entry, MKVType.TrackNumber)).getUint();
            EbmlString name = (EbmlString) child(entry, MKVType.Name);
            String title = name == null ? null : name.getString();
            if (codec.getString().equals("S_TEXT/UTF8")) {
                subtitles.add(new Subtitles(number, title));
            } else if (codec.getString().equals("S_TEXT/ASS") || codec.getString().equals("S_TEXT/SSA")) {
                EbmlBin header = (EbmlBin) child(entry, MKVType.CodecPrivate);
                subtitles.add(new SSASubtitles(number, title, header == null ? "" : new String(NIOUtils.toArray(header.data.duplicate()), "UTF-8")));
            }
        }
    }

    public ArrayList<Subtitles> getSubtitles() {
        return subtitles;
    }

    public void readCues() throws IOException {
        clusters = MKVType.findAllTree(tree, EbmlMaster.class, new MKVType[]{MKVType.Segment, MKVType.Cluster});
    }

    public int getCuesCount() {
        return clusters.length;
    }

    /** The subtitle blocks of the cluster, each a cue of its track */
    public boolean readSubtitlesInCueFrame(int cueIndex) throws IOException {
        EbmlMaster cluster = clusters[cueIndex];
        EbmlUint clusterTime = (EbmlUint) child(cluster, MKVType.Timecode);
        boolean read = false;
        for (EbmlBase element : cluster.children) {
            MkvBlock block = element instanceof MkvBlock ? (MkvBlock) element
                    : element.type == MKVType.BlockGroup ? (MkvBlock) child((EbmlMaster) element, MKVType.Block) : null;
            Subtitles track = block == null ? null : track((int) block.trackNumber);
            if (track == null) {
                continue;
            }
            EbmlUint duration = element.type == MKVType.BlockGroup ? (EbmlUint) child((EbmlMaster) element, MKVType.BlockDuration) : null;
            long start = (clusterTime == null ? 0 : clusterTime.getUint()) + block.timecode;
            long end = start + (duration == null ? 0 : duration.getUint());
            ByteBuffer data = ByteBuffer.allocate(block.dataLen);
            channel.setPosition(block.dataOffset);
            NIOUtils.readFromChannel(channel, data);
            data.flip();
            String text = new String(NIOUtils.toArray(block.getFrames(data)[0]), "UTF-8");
            track.addCue(start * timecodeScale / 1000000, end * timecodeScale / 1000000, text);
            read = true;
        }
        return read;
    }

    public void close() throws IOException {
        channel.close();
    }

    private Subtitles track(int number) {
        for (Subtitles track : subtitles) {
            if (track.getTrackNumber() == number) {
                return track;
            }
        }
        return null;
    }

    private static EbmlBase child(EbmlMaster master, MKVType type) {
        for (EbmlBase element : master.children) {
            if (element.type == type) {
                return element;
            }
        }
        return null;
    }
}
