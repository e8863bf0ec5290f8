/*
 * Captures microphone audio at 8 kHz mono 16-bit PCM and sends each captured chunk as one UDP
 * datagram to a fixed remote address and port. A recorder thread reads into a two-slot ring and
 * advances the tail. A nested sender thread polls without sleeping, sending every slot from head
 * up to tail and advancing the head. The byte count of the latest read is shared through
 * recordSampleLength and used for every send. Clearing keepRunning ends the recorder loop, which
 * then clears the sender's flag and stops recording.
 */
package com.Live.Video;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A record based on AudioRecord and DatagramSocket. Because it makes use of
 * UDP, the data may be lost or out of order during transmission.
 */
public class AudioRecordSend
{

	public AudioRecordSend(String remoteIP, int remotePort)
	{
		this.remoteIP = new String(remoteIP);
		this.remotePort = remotePort;

		// The platform minimum buffer for this format sizes both the ring slots and the
		// AudioRecord, so one read fills at most one slot.
		bufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		for (int i = 0; i < bufferArrayLength; i++)
			recordBufferArray[i] = new byte[bufferSize];

		audioRecord = new AudioRecord(AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	public void startRecordSend()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				if (audioRecord != null)
				{
					Log.d("msb", "msb, audioRecord initialized.");
					audioRecord.startRecording();
					// The flag and indices are reset before the sender starts, so it begins on an
					// empty ring.
					keepRunning = true;
					recordBufferTail = 0;
					recordBufferHead = 0;
					try
					{
						// The SendAudioFrame constructor opens its socket and may throw
						// SocketException. That is the only reason for the catch below, and in
						// that case recording is stopped at once.
						SendAudioFrame sendAudioFrame = new SendAudioFrame();
						sendAudioFrame.start();//Excute sending.

						while (keepRunning)
						{
							// The read blocks until the recorder supplies data; its return value
							// is stored for the sender to use as the packet length.
							recordSampleLength = audioRecord.read(
									recordBufferArray[recordBufferTail], 0,
									bufferSize);
							
							// With two slots the tail alternates 0, 1, 0, 1.
							recordBufferTail=(recordBufferTail+1)%bufferArrayLength;


						}
						sendAudioFrame.keepRunning = false;
					}
					catch (SocketException e)
					{
						e.printStackTrace();
					}
					audioRecord.stop();
				}
				else
				{
					Log.d("msb",
							"msb, the audioRecord fails to be initilized.");
				}
			}
		}).start();
	}

	private int remotePort;
	private String remoteIP;
	int bufferSize;
	volatile boolean keepRunning;
	int recordSampleLength;// Length of audio frame.
	/**
	 * The ring holds only two slots.
	 */
	private int bufferArrayLength=2;
	byte[][] recordBufferArray = new byte[bufferArrayLength][];// reocrd buffer
	int recordBufferHead = 0;//Next frame to be sent.
	volatile int recordBufferTail = 0;//Last recorded frame.
	AudioRecord audioRecord;

	private class SendAudioFrame extends Thread
	{
		DatagramSocket datagramSocket;
		volatile boolean keepRunning;

		SendAudioFrame() throws SocketException
		{
			datagramSocket = new DatagramSocket();
		}

		@Override
		public void run()
		{
			try
			{
				keepRunning = true;

				while (keepRunning)
				{
					// The outer loop spins without a pause while the ring is empty. The host name
					// is resolved again for every packet.
					while (recordBufferHead != recordBufferTail)
					{
						datagramSocket.send(new DatagramPacket(
								recordBufferArray[recordBufferHead],
								recordSampleLength, InetAddress
										.getByName(remoteIP), remotePort));
						Log.d("msb","AudioRecordSend sends a packet:"+recordSampleLength );
						recordBufferHead=(recordBufferHead+1)%bufferArrayLength;
					}
				}
			}
			catch (SocketException e)
			{
				e.printStackTrace();
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closing in finally releases the socket however the loop ends.
				datagramSocket.close();
			}
		}

	}
}
