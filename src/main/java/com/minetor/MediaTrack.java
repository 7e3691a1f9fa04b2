package com.minetor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One track of a VideoMuxer: an H.264 video or AAC audio track whose samples were written to the
 * muxer's cache file. It records where each sample lies in that file, its time and whether it is a
 * key frame, so that isoparser's DefaultMp4Builder can write the mp4.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaTrack extends AbstractTrack {
    private final boolean isAudio;
    private final TrackMetaData metaData = new TrackMetaData();
    private final SampleDescriptionBox sampleDescriptionBox = new SampleDescriptionBox();
    private final List<long[]> samples = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private final List<Long> syncSamples = new ArrayList<>();
    private DataSource dataSource;

    public MediaTrack(int trackId, MediaFormat format, boolean isAudio) throws Exception {
        super(isAudio ? "audio" : "video");
        this.isAudio = isAudio;
        metaData.setTrackId(trackId + 1);
        metaData.setCreationTime(new Date());
        metaData.setModificationTime(metaData.getCreationTime());
        if (isAudio) {
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            metaData.setTimescale(sampleRate);
            metaData.setVolume(1);
            AudioSampleEntry entry = new AudioSampleEntry("mp4a");
            entry.setDataReferenceIndex(1);
            entry.setChannelCount(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            entry.setSampleRate(sampleRate);
            entry.setSampleSize(16);

            // csd-0 is the AudioSpecificConfig; parse reads it after its one-byte size.
            byte[] config = bytes(format.getByteBuffer("csd-0"));
            ByteBuffer descriptor = ByteBuffer.allocate(config.length + 1);
            descriptor.put((byte) config.length).put(config).flip();
            AudioSpecificConfig audioConfig = new AudioSpecificConfig();
            audioConfig.parse(0x05, descriptor);
            DecoderConfigDescriptor decoderConfig = new DecoderConfigDescriptor();
            decoderConfig.setObjectTypeIndication(0x40);// MPEG-4 audio
            decoderConfig.setStreamType(5);// audio stream
            decoderConfig.setBufferSizeDB(1536);
            int bitRate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 96000;
            decoderConfig.setMaxBitRate(bitRate);
            decoderConfig.setAvgBitRate(bitRate);
            decoderConfig.setAudioSpecificInfo(audioConfig);
            SLConfigDescriptor slConfig = new SLConfigDescriptor();
            slConfig.setPredefined(2);
            ESDescriptor esDescriptor = new ESDescriptor();
            esDescriptor.setEsId(trackId + 1);
            esDescriptor.setDecoderConfigDescriptor(decoderConfig);
            esDescriptor.setSlConfigDescriptor(slConfig);
            ESDescriptorBox descriptorBox = new ESDescriptorBox();
            descriptorBox.setEsDescriptor(esDescriptor);
            entry.addBox(descriptorBox);
            sampleDescriptionBox.addBox(entry);
        } else {
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            metaData.setTimescale(90000);
            metaData.setWidth(width);
            metaData.setHeight(height);
            VisualSampleEntry entry = new VisualSampleEntry("avc1");
            entry.setDataReferenceIndex(1);
            entry.setWidth(width);
            entry.setHeight(height);
            entry.setHorizresolution(72);
            entry.setVertresolution(72);
            entry.setFrameCount(1);
            entry.setDepth(24);

            // The encoder gives the SPS in csd-0 and the PPS in csd-1, each after a start code.
            byte[] sps = withoutStartCode(bytes(format.getByteBuffer("csd-0")));
            byte[] pps = withoutStartCode(bytes(format.getByteBuffer("csd-1")));
            AvcConfigurationBox avcConfig = new AvcConfigurationBox();
            avcConfig.setConfigurationVersion(1);
            avcConfig.setAvcProfileIndication(sps[1] & 0xff);
            avcConfig.setProfileCompatibility(sps[2] & 0xff);
            avcConfig.setAvcLevelIndication(sps[3] & 0xff);
            avcConfig.setLengthSizeMinusOne(3);
            avcConfig.setSequenceParameterSets(Collections.singletonList(sps));
            avcConfig.setPictureParameterSets(Collections.singletonList(pps));
            entry.addBox(avcConfig);
            sampleDescriptionBox.addBox(entry);
        }
    }

    /**
     * offset is where the sample's bytes start in the muxer's cache file; bufferInfo gives their
     * size, time and flags.
     */
    public void addSample(long offset, MediaCodec.BufferInfo bufferInfo) throws Exception {
        samples.add(new long[]{offset, bufferInfo.size});
        times.add(bufferInfo.presentationTimeUs);
        if (!isAudio && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {
            syncSamples.add((long) samples.size());
        }
    }

    /**
     * The cache file the samples are read from when the mp4 is written.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public SampleDescriptionBox getSampleDescriptionBox() {
        return sampleDescriptionBox;
    }

    @Override
    public long[] getSampleDurations() {
        long[] durations = new long[samples.size()];
        long timescale = metaData.getTimescale();
        for (int i = 0; i + 1 < durations.length; i++) {
            durations[i] = times.get(i + 1) * timescale / 1000000 - times.get(i) * timescale / 1000000;
        }
        // The last sample lasts as long as the one before it.
        if (durations.length > 1) {
            durations[durations.length - 1] = durations[durations.length - 2];
        } else if (durations.length == 1) {
            durations[0] = isAudio ? 1024 : timescale / 25;
        }
        return durations;
    }

    @Override
    public long[] getSyncSamples() {
        if (isAudio) {
            return null;
        }
        long[] result = new long[syncSamples.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = syncSamples.get(i);
        }
        return result;
    }

    @Override
    public TrackMetaData getTrackMetaData() {
        return metaData;
    }

    @Override
    public String getHandler() {
        return isAudio ? "soun" : "vide";
    }

    @Override
    public List<Sample> getSamples() {
        List<Sample> result = new ArrayList<>();
        for (final long[] sample : samples) {
            result.add(new Sample() {
                @Override
                public void writeTo(WritableByteChannel channel) throws IOException {
                    dataSource.transferTo(sample[0], sample[1], channel);
                }

                @Override
                public long getSize() {
                    return sample[1];
                }

                @Override
                public ByteBuffer asByteBuffer() {
                    try {
                        return dataSource.map(sample[0], sample[1]);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        return result;
    }

    @Override
    public void close() throws IOException {
    }

    private static byte[] bytes(ByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        copy.position(0);
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return bytes;
    }

    private static byte[] withoutStartCode(byte[] nal) {
        int start = nal.length > 3 && nal[2] == 0 ? 4 : 3;
        byte[] result = new byte[nal.length - start];
        System.arraycopy(nal, start, result, 0, result.length);
        return result;
    }
}
