/*
 * Reports this machine's MAC address and IPv4 address, skipping loopback interfaces.
 */
package com.open.sdk.aes.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机MAC地址及IP地址，没有外部网卡时返回回环地址
 */
public class LocalAddressUtil {

	/**
	 * Takes the first non-loopback interface with a hardware address, whether it is up or not, and
	 * writes its bytes as uppercase hex joined by dashes, so bytes 0A and 1B become 0A-1B; if
	 * there is none it returns an empty string.
	 */
	public static String getMacAddress() throws Exception {
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] mac = ni.getHardwareAddress();
			if (!ni.isLoopback() && mac != null && mac.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
				}
				return sb.toString();
			}
		}
		return "";
	}

	/**
	 * Takes the first 4-byte address on an up, non-loopback interface, in the order the system
	 * lists them; if there is none it returns the loopback address text.
	 */
	public static String getIpAddress() throws Exception {
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (ni.isLoopback() || !ni.isUp()) {
				continue;
			}
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (address.getAddress().length == 4) {
					return address.getHostAddress();
				}
			}
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}
}
