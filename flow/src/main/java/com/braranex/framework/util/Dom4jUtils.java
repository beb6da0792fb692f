/*
 * Wraps dom4j reading and pretty-printed writing, turning dom4j's checked exceptions into
 * unchecked ones: a parse failure becomes IllegalArgumentException and a write failure
 * IllegalStateException.
 */
package com.braranex.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Dom4j文档读写工具
 */
public class Dom4jUtils {

	/**
	 * 解析XML流
	 * @param input XML流
	 * @return 文档，解析失败时抛出IllegalArgumentException
	 */
	public static Document saxParse(InputStream input) {
		try {
			return new SAXReader().read(input);
		} catch (DocumentException e) {
			// The DocumentException is kept as the cause, so the parser's own detail is not lost.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * 格式化输出文档；输出流只刷新，不关闭
	 * @param doc 文档
	 * @param out 输出流
	 * @param encoding 编码
	 */
	public static void formatXml(Document doc, OutputStream out, String encoding) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(encoding);
		try {
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(doc);
			// Flushing pushes buffered output into out; the writer is never closed, so the caller
			// still owns out and must close it.
			writer.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
