/*
 * Ties each named outcome to a fixed int code from 0 to 4; getValue gives the code and
 * valueOf(int) turns a code back into the constant.
 */
package com.my.http;

public enum HttpErro
{
	NoErro(0),		/**0没问题*/
	NoNetwork(1),		/**1没网络*/
	Timeout(2),		/**2超时*/
	ServiceError(3),	/**3服务端错误*/
	DefError(4);		/**4其他错误*/

	private final int value;
	public int getValue()
	{
		return value;
	}

	private HttpErro(int value)
	{
		this.value = value;
	}

	/**
	 * Any code outside 0 to 4, such as 7, falls to default and yields NoErro.
	 */
	public static HttpErro valueOf(int erroCode)
	{
		HttpErro http_erro;
		switch(erroCode)
		{
			case 0:
				http_erro=NoErro;
				break;
			case 1:
				http_erro=NoNetwork;
				break;
			case 2:
				http_erro=Timeout;
				break;
			case 3:
				http_erro=ServiceError;
				break;
			case 4:
				http_erro=DefError;
				break;
			default:
				http_erro=NoErro;
				break;
		}
		return http_erro;
	}
}
