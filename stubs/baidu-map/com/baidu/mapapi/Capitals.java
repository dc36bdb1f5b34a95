// Part of the Baidu map/location stand-ins: the small table of provincial capitals that the
// stand-in search, offline map and location services answer from. Not a class of the real SDK.
package com.baidu.mapapi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Every lookup lands on one of 34 fixed rows. Unlike the real map services, any position resolves
 * to the provincial capital nearest to it by haversine distance on a 6,371 km sphere, and the
 * earlier row wins a tie. Points hold degrees times 1E6, truncated toward zero.
 */
public final class Capitals {

	private static final class Row {
		final String province;
		final String capital;
		final double lat;
		final double lon;

		Row(String province, String capital, double lat, double lon) {
			this.province = province;
			this.capital = capital;
			this.lat = lat;
			this.lon = lon;
		}
	}

	// Province (or municipality, SAR) as the map service names it, its capital, the capital's position.
	private static final Row[] ROWS = {
		new Row("北京市", "北京", 39.904, 116.407),
		new Row("天津市", "天津", 39.084, 117.201),
		new Row("上海市", "上海", 31.230, 121.474),
		new Row("重庆市", "重庆", 29.563, 106.551),
		new Row("河北省", "石家庄", 38.042, 114.515),
		new Row("山西省", "太原", 37.870, 112.549),
		new Row("内蒙古自治区", "呼和浩特", 40.842, 111.749),
		new Row("辽宁省", "沈阳", 41.806, 123.432),
		new Row("吉林省", "长春", 43.817, 125.324),
		new Row("黑龙江省", "哈尔滨", 45.803, 126.535),
		new Row("江苏省", "南京", 32.060, 118.797),
		new Row("浙江省", "杭州", 30.274, 120.155),
		new Row("安徽省", "合肥", 31.821, 117.227),
		new Row("福建省", "福州", 26.075, 119.296),
		new Row("江西省", "南昌", 28.682, 115.858),
		new Row("山东省", "济南", 36.651, 117.120),
		new Row("河南省", "郑州", 34.747, 113.625),
		new Row("湖北省", "武汉", 30.593, 114.305),
		new Row("湖南省", "长沙", 28.228, 112.939),
		new Row("广东省", "广州", 23.129, 113.264),
		new Row("广西壮族自治区", "南宁", 22.817, 108.366),
		new Row("海南省", "海口", 20.044, 110.199),
		new Row("四川省", "成都", 30.573, 104.066),
		new Row("贵州省", "贵阳", 26.647, 106.630),
		new Row("云南省", "昆明", 25.038, 102.718),
		new Row("西藏自治区", "拉萨", 29.652, 91.172),
		new Row("陕西省", "西安", 34.341, 108.940),
		new Row("甘肃省", "兰州", 36.061, 103.834),
		new Row("青海省", "西宁", 36.617, 101.778),
		new Row("宁夏回族自治区", "银川", 38.487, 106.231),
		new Row("新疆维吾尔自治区", "乌鲁木齐", 43.825, 87.617),
		new Row("台湾省", "台北", 25.033, 121.565),
		new Row("香港特别行政区", "香港", 22.320, 114.169),
		new Row("澳门特别行政区", "澳门", 22.199, 113.544),
	};

	private Capitals() {
	}

	public static int size() {
		return ROWS.length;
	}

	public static String province(int i) {
		return ROWS[i].province;
	}

	public static String capital(int i) {
		return ROWS[i].capital;
	}

	public static GeoPoint point(int i) {
		return new GeoPoint((int) (ROWS[i].lat * 1E6), (int) (ROWS[i].lon * 1E6));
	}

	/** Row whose capital or province is the name, or -1. */
	public static int find(String name) {
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i].capital.equals(name) || ROWS[i].province.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Row whose capital lies nearest to the position. */
	public static int nearest(double lat, double lon) {
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < ROWS.length; i++) {
			double d = metres(lat, lon, ROWS[i].lat, ROWS[i].lon);
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	/** Great-circle (haversine) distance in metres. */
	public static int distance(GeoPoint a, GeoPoint b) {
		return (int) Math.round(metres(a.getLatitudeE6() / 1E6, a.getLongitudeE6() / 1E6,
				b.getLatitudeE6() / 1E6, b.getLongitudeE6() / 1E6));
	}

	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
