package com.syterel.office;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * A namespace-aware StAX reader over one part, together with the relationships of that part,
 * so that element parsers can resolve r:id attributes while they read.
 */
public class InternalXMLStreamReader
{
	private static XMLInputFactory factory;

	private XMLStreamReader reader;
	private Relationship relationship;

	public InternalXMLStreamReader(InputStream inputStream) throws XMLStreamException
	{
		this(inputStream, null);
	}

	public InternalXMLStreamReader(InputStream inputStream, Relationship relationship) throws XMLStreamException
	{
		this.reader = new ElementNameReader(getFactory().createXMLStreamReader(inputStream));
		this.relationship = relationship;
	}

	/**
	 * Answers getLocalName() and getNamespaceURI() with null on events that are no element,
	 * where a plain StAX reader throws, so that the parsers may test the name of any event.
	 */
	private static class ElementNameReader extends StreamReaderDelegate
	{
		ElementNameReader(XMLStreamReader reader)
		{
			super(reader);
		}

		@Override
		public String getLocalName()
		{
			if (isStartElement() || isEndElement() || getEventType() == ENTITY_REFERENCE)
			{
				return super.getLocalName();
			}

			return null;
		}

		@Override
		public String getNamespaceURI()
		{
			if (isStartElement() || isEndElement())
			{
				return super.getNamespaceURI();
			}

			return null;
		}
	}

	/**
	 * One factory serves every reader. Text is coalesced, so each run of character data and
	 * entity references arrives as one event.
	 */
	private static synchronized XMLInputFactory getFactory()
	{
		if (factory == null)
		{
			factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
			factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		}

		return factory;
	}

	/**
	 * The underlying reader, positioned where the last parser left it.
	 */
	public XMLStreamReader get()
	{
		return reader;
	}

	/**
	 * The relationships of the part being read, or null when it has none.
	 */
	public Relationship getRelationship()
	{
		return relationship;
	}
}
