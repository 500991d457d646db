package com.zenlabex.uiif.commonlib.model.web.rest;

import com.zenlabex.uiif.commonlib.error.ErrorException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XmlParse<br>
 * SP-TSM 応答 XML の解析<br>
 */
public final class XmlParse {

    private XmlParse() {
    }

    /**
     * XML 文字列からドキュメント要素を取得する
     *
     * @param xml XML文字列
     * @return ドキュメント要素
     * @throws ErrorException 解析エラー(1)
     */
    public static Element xmltoDocumentElement(String xml) throws ErrorException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new ErrorException(1);
        }
    }

    /**
     * 指定タグ（最初の子孫要素）のテキストを取得する
     *
     * @param elem 要素
     * @param tag タグ名
     * @return テキスト、タグがない場合は ""
     */
    public static String getValue(Element elem, String tag) {
        NodeList list = elem.getElementsByTagName(tag);
        if (list.getLength() == 0) {
            return "";
        }
        return list.item(0).getTextContent().trim();
    }
}
