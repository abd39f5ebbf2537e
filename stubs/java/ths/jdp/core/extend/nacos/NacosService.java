package ths.jdp.core.extend.nacos;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Random;

import org.springframework.stereotype.Service;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.util.Tool;

/**
 * 替身：代替注册中心客户端（这里没有注册中心服务），
 * 服务的实例取自参数 jdp.nacos.service.&lt;服务名&gt;，以逗号分隔的 host:port。
 */
@Service("nacosService")
public class NacosService {

	private final Random random = new Random();

	/**
	 * 以 URL 的主机名为服务名，随机取一个实例替换 URL 的地址；服务没有实例时抛出异常
	 */
	public String getOneHealthyUrl(String url) throws URISyntaxException {
		URI uri = new URI(url);
		String instances = String.valueOf(PropertyConfigure.getProperty("jdp.nacos.service." + uri.getHost()));
		if (Tool.isNull(instances)) {
			throw new IllegalStateException("服务没有健康实例：" + uri.getHost());
		}
		String[] addresses = instances.split(",");
		String address = addresses[random.nextInt(addresses.length)].trim();
		return new URI(uri.getScheme(), address, uri.getPath(), uri.getQuery(), uri.getFragment()).toString();
	}
}
